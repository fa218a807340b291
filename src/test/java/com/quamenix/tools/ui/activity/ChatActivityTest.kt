package com.quamenix.tools.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.TestSupport.shown
import com.quamenix.tools.ui.dialog.chat.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val server = TestSupport.server

    @Test
    fun rewardDelegatesAddIntimacyCountVipAdsAndRetain() {
        val uid = TestSupport.newUser()
        val a = TestSupport.launch(Intent(App.instance, ChatActivity::class.java).putExtra("aiAdConfigId", "3")) as ChatActivity
        val b = a.binding
        assertTrue(runUntil { b.aiName.text == "夏沫" && b.intimacy.text == "亲密度：0" })
        b.intimacyUp.performClick()
        assertTrue(runUntil { b.intimacy.text == "亲密度：10" && shown<AginUnlockDialog>() != null })
        shown<AginUnlockDialog>()!!.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { b.intimacy.text == "亲密度：20" })
        assertEquals("亲密度+10", ShadowToast.getTextOfLatestToast())
        assertEquals(20, server.state.intimacyOf(uid, "3"))

        b.openVip.performClick()
        val vip = shown<OpenVipDialog>()!!
        repeat(3) { n ->
            vip.findViewById<View>(R.id.lookAds).performClick()
            assertTrue(runUntil { vip.findViewById<TextView>(R.id.progress).text == "已观看（${n + 1}/3）" })
        }
        assertTrue(TestSupport.toasted("会员领取成功"))
        assertEquals(1, server.user(uid).vip)

        a.onBackPressed()
        assertFalse(a.isFinishing)
        shown<RetainDialog>()!!.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { shown<RetainDialog>() == null && server.state.intimacyOf(uid, "3") == 30 })
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
