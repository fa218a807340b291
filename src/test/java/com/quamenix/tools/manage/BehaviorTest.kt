/*
 * Checks that submitting the feedback page sends one behaviour event with the fields the tracking
 * service expects. The test logs in with a unique id, so it can pick its own event out of the
 * server's shared behaviors list. It polls with runUntil because the event is uploaded
 * asynchronously.
 */
package com.quamenix.tools.manage

import android.content.Intent
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ui.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BehaviorTest {
    @Test
    fun pageEventTextReachesTheServer() {
        val uid = TestSupport.login("behavior-" + UUID.randomUUID())
        val a = TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)) as FeedbackActivity
        a.binding.people.setText("猫娘;御姐")
        a.binding.scene.setText("咖啡|馆")
        a.binding.halloffame.setText("李白")
        a.binding.sure.performClick()
        var sent: com.google.gson.JsonObject? = null
        assertTrue(runUntil {
            // Filtering on both userId and act keeps events from other tests and other actions
            // out.
            sent = TestSupport.server.behaviors.lastOrNull { it["userId"]?.asString == uid && it["act"].asString == "page_event_feedback_submit" }
            sent != null
        })
        val b = sent!!
        // The content text rewrites separators: ';' becomes a full-width comma and '|' becomes a
        // space, since '|' separates the reqParams fields.
        assertEquals(
            listOf("other", "userClick", "许愿与反馈弹窗", "提交反馈", "提交反馈", "启动页",
                "提交反馈|event=page_event_feedback_submit|target=feedback|content=角色:猫娘，御姐,场景:咖啡 馆,名人:李白|result=success"),
            listOf("itemType", "actType", "actName", "page", "referPage", "logEvent", "reqParams").map { b[it].asString }
        )
    }
}
