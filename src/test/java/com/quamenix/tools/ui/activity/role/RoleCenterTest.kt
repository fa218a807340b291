/*
 * Robolectric tests for the role page of role id "2", opened for a freshly logged-in user once the
 * role name has loaded. They cover raising intimacy through a rewarded ad and through an ad closed
 * before its reward, the rename and photo-together buttons, feedback from the "more" menu, and the
 * moment unlock. Outcomes are checked against the test server's intimacy table, request log,
 * feedback list and per-user unlock keys. page() is kept separate from open() so the moment test
 * can launch a second instance and check that the unlock is reloaded from the server.
 */
package com.quamenix.tools.ui.activity.role

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cssky.adadapter.AdUnit
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.dialog.FeedbackDialog
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog
import com.quamenix.tools.ui.fragment.role.IntimacyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RoleCenterTest {
    private val server = TestSupport.server

    /** A fresh user on 苏晴's role page, opened as the chat page does, once the detail is shown. */
    private fun open(): Pair<String, RoleCenterActivity> {
        val uid = TestSupport.login("role-" + UUID.randomUUID())
        TestSupport.initAds()
        val a = page()
        assertTrue(runUntil { a.binding.roleName.text.toString() == "苏晴" })
        return uid to a
    }

    private fun page() = TestSupport.launch(
        Intent(RuntimeEnvironment.getApplication(), RoleCenterActivity::class.java).putExtra("aiAdConfigId", "2")
    ) as RoleCenterActivity

    @Test
    fun intimacyBoostChangeNameAndPhotoTogether() {
        val (uid, a) = open()
        // The intimacy section is an IntimacyFragment hosted in intimacyContainer.
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.intimacyContainer) is IntimacyFragment)

        a.binding.intimacy.performClick()
        (ShadowDialog.getLatestDialog() as IntimacyExplanationDialog).findViewById<View>(R.id.lookAds).performClick()
        // One rewarded ad takes intimacy from 0 to 20, both on the button label and in the server
        // table.
        assertTrue(runUntil { a.binding.intimacy.text.endsWith(" 20") })
        assertEquals(20, server.state.intimacyOf(uid, "2"))
        // An ad closed before its reward raises nothing.
        AdUnit.closeNextBeforeReward = true
        a.binding.intimacy.performClick()
        (ShadowDialog.getLatestDialog() as IntimacyExplanationDialog).findViewById<View>(R.id.lookAds).performClick()
        // The flag going back to false shows the ad unit has used it, so the wait below covers the
        // skipped reward.
        assertTrue(runUntil { !AdUnit.closeNextBeforeReward })
        runUntil(500) { false }
        assertEquals(20, server.state.intimacyOf(uid, "2"))

        a.binding.changeName.performClick()
        // Rename starts ChangeNameActivity with this role's id and name as extras.
        val next = TestSupport.nextStarted()!!
        assertEquals(ChangeNameActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("aiAdConfigId"))
        assertEquals("苏晴", next.getStringExtra("aiAdConfigName"))

        assertTrue(a.binding.photo.visibility != View.VISIBLE)
        a.binding.photoTogether.performClick()
        assertTrue(runUntil { a.binding.photo.visibility == View.VISIBLE })
        // The photo only appears after the photo-together generate request.
        assertTrue(server.requests.contains("POST /ai/photo-together/generate"))
    }

    @Test
    fun feedbackFromMoreMenu() {
        val (uid, a) = open()
        a.binding.more.performClick()
        // The "more" menu is an AlertDialog list, and item 0 opens the feedback dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        feedback.findViewById<EditText>(R.id.et_people).setText("想要更多角色")
        feedback.findViewById<View>(R.id.sure).performClick()
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" })
        // The server stores feedback with the user id and the entered text under aiTask.
        assertTrue(server.feedbacks.any { it["userId"].asString == uid && it["aiTask"].asString == "想要更多角色" })
    }

    @Test
    fun momentsUnlockIsKeptPerUserAndRole() {
        val (uid, a) = open()
        assertTrue(a.binding.unlockFriend.isEnabled)
        a.binding.unlockFriend.performClick()
        (ShadowDialog.getLatestDialog() as TipDialog3).findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { a.binding.unlockFriend.text.toString() == "朋友圈已解锁" })
        // Once unlocked, the button is disabled so it cannot be unlocked twice.
        assertFalse(a.binding.unlockFriend.isEnabled)
        // Confirming the unlock also leaves one close-interstitial record.
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") == 1 })
        // Reopened, the page learns the unlock from the server, which keeps it for this role only.
        val again = page()
        assertTrue(runUntil { again.binding.unlockFriend.text.toString() == "朋友圈已解锁" })
        // The server stores this unlock only as the key "moment:2:all", for role 2.
        assertEquals(listOf("moment:2:all"), server.user(uid).unlocks.filter { it.startsWith("moment:") })
    }
}
