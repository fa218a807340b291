/*
 * Covers feedback sent from FeedbackActivity and from FeedbackDialog. sent counts submit requests
 * in the server's request log, and tracked polls the behaviour events for a fragment of content
 * text, so a test can prove both whether a request went out and how it was reported. Every test
 * uses a new user and puts the uid into the field texts, so the shared server lists can be
 * filtered to this test.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.manage.FeedbackManage
import com.quamenix.tools.ui.dialog.FeedbackDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()
    private fun sent() = server.requests.count { it.endsWith("submitUserFeedback") }
    private fun tracked(text: String) = runUntil { server.behaviors.any { it.toString().contains(text) } }

    @Test
    fun feedbackFromHomeReachesServerAndCloses() {
        val uid = TestSupport.newUser()
        TestSupport.home().binding.feedback.performClick()
        val page = TestSupport.launch(TestSupport.nextStarted()!!) as FeedbackActivity
        // Surrounding spaces are trimmed before sending, as the aiTask check shows.
        page.binding.people.setText(" 剑客$uid ")
        page.binding.scene.setText("江湖;夜|雨")
        page.binding.halloffame.setText("李白")
        page.binding.sure.performClick()
        assertTrue(runUntil { page.isFinishing })
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val f = server.feedbacks.last { it["userId"].asString == uid }
        // The server receives the scene text with ';' and '|' unchanged.
        assertEquals(listOf("剑客$uid", "江湖;夜|雨", "李白"), listOf("aiTask", "interactiveScene", "chatCelebrity").map { f[it].asString })
        // Only the tracking text rewrites separators, turning ';' into a full-width comma and '|'
        // into a space.
        assertTrue(tracked("角色:剑客$uid,场景:江湖，夜 雨,名人:李白|result=success"))
    }

    @Test
    fun emptyFieldsAreNamedInOrderAndRefusalKeepsPageOpen() {
        val uid = TestSupport.newUser()
        val page = TestSupport.launch(Intent(app, FeedbackActivity::class.java)) as FeedbackActivity
        val b = page.binding
        val before = sent()
        // Blanks each field in turn. The toast names the first empty field, and the field is then
        // filled so the next pass reaches the following one.
        listOf("请输入您想要的角色" to b.people, "请输入您想要的场景" to b.scene, "请输入您想要的名人" to b.halloffame).forEach { (tip, field) ->
            field.setText("  ")
            b.sure.performClick()
            assertEquals(tip, ShadowToast.getTextOfLatestToast())
            field.setText("x$uid")
        }
        // No blank case sent any submit request.
        assertEquals(before, sent())
        val token = SpUtil.getStringOrEmpty(app, "TOKEN")
        // An invalid token makes the server refuse, so the page tracks result=fail and stays open.
        // The real token is then put back.
        SpUtil.putString(app, "TOKEN", "expired")
        b.sure.performClick()
        assertTrue(tracked("名人:x$uid|result=fail"))
        assertFalse(page.isFinishing)
        SpUtil.putString(app, "TOKEN", token)
        b.sure.performClick()
        assertTrue(runUntil { page.isFinishing })
        // Only the retry with the valid token reached the server's feedbacks.
        assertEquals(1, server.feedbacks.count { it["userId"].asString == uid })
    }

    @Test
    fun feedbackDialogEventsReachEveryListener() {
        val uid = TestSupport.newUser()
        val main = TestSupport.home()
        val events = mutableListOf<String>()
        val listener = object : FeedbackManage.FeedbackListener {
            override fun show() { events += "show" }
            override fun close() { events += "close" }
            override fun sure(peopleStr: String, sceneStr: String, halloffameStr: String) { events += "sure:$peopleStr/$sceneStr/$halloffameStr" }
        }
        val dialog = { ShadowDialog.getShownDialogs().filterIsInstance<FeedbackDialog>().last() }
        // The listener gets every event in order until it is removed in finally.
        FeedbackManage.addFeedbackListener(listener)
        try {
            main.showFeedbackDialog()
            dialog().findViewById<View>(R.id.close).performClick()
            main.showFeedbackDialog()
            dialog().findViewById<EditText>(R.id.et_people).setText("侠客$uid")
            dialog().findViewById<View>(R.id.sure).performClick()
            // Only the people field was filled, so the other two arrive as empty strings.
            assertEquals(listOf("show", "close", "show", "sure:侠客$uid//"), events)
            assertTrue(runUntil { server.feedbacks.any { it["userId"].asString == uid && it["aiTask"].asString == "侠客$uid" } })
        } finally {
            FeedbackManage.removeFeedbackListener(listener)
        }
        main.showFeedbackDialog()
        // The third show comes after removal and adds no event.
        assertEquals(4, events.size)
    }
}
