/*
 * Walks ChatActivity for character 3 through its reward paths: raising intimacy, a second intimacy
 * reward through AginUnlockDialog, the chat jump, feedback, the retain dialog on back, and VIP
 * from three ads. Every server effect is checked against the fresh user's id on the shared server.
 * The finally block clears vip on App.userInfo, because the VIP grant is global and would change
 * how later tests behave.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.TestSupport.shown
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.ui.dialog.FeedbackDialog
import com.quamenix.tools.ui.dialog.chat.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val server = TestSupport.server

    private fun open() = TestSupport.launch(Intent(App.instance, ChatActivity::class.java).putExtra("aiAdConfigId", "3")) as ChatActivity

    @Test
    fun rewardDelegatesAddIntimacyCountVipAdsAndRetain() = try {
        val uid = TestSupport.newUser()
        val a = open()
        val b = a.binding
        assertTrue(runUntil { b.aiName.text == "夏沫" && b.intimacy.text == "亲密度：0" })
        b.intimacyUp.performClick()
        // The first boost adds 10 and offers another through AginUnlockDialog, and its button adds
        // the second 10.
        assertTrue(runUntil { b.intimacy.text == "亲密度：10" && shown<AginUnlockDialog>() != null })
        shown<AginUnlockDialog>()!!.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { b.intimacy.text == "亲密度：20" })
        assertEquals("亲密度+10", ShadowToast.getTextOfLatestToast())
        assertEquals(20, server.state.intimacyOf(uid, "3"))

        b.chat.performClick()
        val chat = TestSupport.nextStarted()!!
        assertEquals(MainChatActivity::class.java.name to "3", chat.component!!.className to chat.getStringExtra("aiAdConfigId"))

        b.feedback.performClick()
        shown<FeedbackDialog>()!!.findViewById<EditText>(R.id.et_people).setText("想聊更久")
        shown<FeedbackDialog>()!!.findViewById<View>(R.id.sure).performClick()
        assertTrue(TestSupport.toasted("感谢您的反馈"))
        assertTrue(server.feedbacks.any { it["userId"].asString == uid && it["aiTask"].asString == "想聊更久" })

        // The first back press shows RetainDialog instead of finishing, and its button grants
        // another 10 intimacy while the page stays open.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        shown<RetainDialog>()!!.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { shown<RetainDialog>() == null && server.state.intimacyOf(uid, "3") == 30 })
        assertFalse(a.isFinishing)

        // Another visit: closing the retain dialog lets the interstitial show, then leaves.
        val c = open()
        // Baseline count, so the check below counts only the close made in this visit.
        val inters = TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close")
        c.onBackPressed()
        shown<RetainDialog>()!!.findViewById<View>(R.id.close).performClick()
        assertTrue(runUntil { c.isFinishing && TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") == inters + 1 })
        // No show_fail record means the interstitial actually showed.
        assertEquals(0, TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "show_fail"))

        // Still uses the first activity's binding, because that page never finished.
        b.openVip.performClick()
        val vip = shown<OpenVipDialog>()!!
        repeat(3) { n ->
            vip.findViewById<View>(R.id.lookAds).performClick()
            // Progress goes up by one per ad, and the third ad grants VIP.
            assertTrue(runUntil { vip.findViewById<TextView>(R.id.progress).text == "已观看（${n + 1}/3）" })
        }
        assertTrue(TestSupport.toasted("会员领取成功"))
        assertEquals(1, server.user(uid).vip)
        assertTrue(runUntil { App.isVIP() })
        // Once the user is VIP, back finishes the page directly with no retain dialog.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    } finally {
        App.userInfo = App.userInfo.copy(vip = 0)
    }
}
