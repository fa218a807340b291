/*
 * Tests two managers. AnnouncementJumpManage maps an announcement type to an activity to start, or
 * shows a tip when it cannot. V5UnlockManager opens GlobalUnlockDialog and hands an UnlockGrant to
 * its callback once the server grants the unlock, by watching ads or by paying coins. unlockDialog
 * polls because the dialog opens only after the server answers. Each grant is checked both in the
 * callback list and in the server's grants map, keyed by operation id.
 */
package com.quamenix.tools.manage

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.nextStarted
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.ui.activity.harem.HaremGameListActivity
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManagersTest {
    /** The unlock dialog, once the server's options opened it. */
    private fun unlockDialog(): GlobalUnlockDialog {
        assertTrue(runUntil { TestSupport.shown<GlobalUnlockDialog>() != null })
        return TestSupport.shown<GlobalUnlockDialog>()!!
    }

    @Test
    fun announcementJumpRoutesEachTypeAndTipsTheRest() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each type names the prefix of an Activity class. The type is passed as the assertion
        // message, so a failure names it.
        mapOf(
            "POPULARITY" to "Main", "MESSAGE" to "ChatRecord", "SEARCH" to "Search", "MEMBER_RECHARGE" to "VipNew",
            "INVITE" to "Invite", "CLASSROOM" to "Video", "HEART_TASK" to "Task", "COIN_RECHARGE" to "Currency",
            "WHEEL" to "LuckyWheel", "ADVENTURE" to "Adventure", "SEED_PLAN" to "Post", "HAREM" to "Main",
        ).forEach { (type, screen) ->
            AnnouncementJumpManage.jump(a, type)
            val intent = nextStarted()!!
            assertEquals(type, "com.quamenix.tools.ui.activity.${screen}Activity", intent.component!!.className)
            if (type == "POPULARITY") assertTrue(intent.getBooleanExtra("extra_go_to_home_popularity", false))
            if (type == "HAREM") assertTrue(intent.getBooleanExtra("extra_go_to_harem", false))
            if (type == "SEARCH") assertEquals("announcement", intent.getStringExtra("source"))
        }
        // An unknown type, a lowercase variant and null all start nothing and show the same tip,
        // so matching is case-sensitive.
        for (type in listOf("PERSONA_SELECT", "popularity", null)) {
            ShadowToast.reset()
            AnnouncementJumpManage.jump(a, type)
            assertNull(nextStarted())
            assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast())
        }
        // On the home screen, POPULARITY starts nothing, and HAREM opens HaremGameListActivity
        // directly instead of routing through MainActivity.
        TestSupport.newUser()
        val main = TestSupport.home()
        AnnouncementJumpManage.jump(main, "POPULARITY")
        assertNull(nextStarted())
        AnnouncementJumpManage.jump(main, "HAREM")
        assertEquals(HaremGameListActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun v5UnlockGrantsAfterTheAdsAndIgnoresReEntry() {
        TestSupport.newUser()
        val a = TestSupport.home()
        val grants = mutableListOf<UnlockGrant>()
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER, aiId = 7) { grants += it }
        // A second unlock while the first is still open is ignored, so only aiId 7 ever gets a
        // grant.
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER, aiId = 8) { grants += it }
        val d = unlockDialog()
        d.findViewById<View>(R.id.lookAds).performClick()
        // Two ads are needed, and after the first the button shows progress 1/2.
        assertTrue(runUntil { d.findViewById<TextView>(R.id.lookAds).text == "看视频解锁（1/2）" })
        d.findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { grants.isNotEmpty() })
        assertEquals("7", grants.single().resourceId)
        // lastOperationId follows the latest grant, and the server records that grant with type
        // "ad".
        assertEquals(grants[0].operationId, V5UnlockManager.lastOperationId)
        assertEquals("ad", TestSupport.server.state.grants[grants[0].operationId]!!["type"].asString)
        assertFalse(d.isShowing)

        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER, resourceId = "r1") { grants += it }
        // Closing the dialog ends this unlock with no grant, which lets the next unlock open a
        // fresh dialog.
        unlockDialog().findViewById<View>(R.id.close).performClick()
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER) { grants += it }
        unlockDialog().findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { grants.size == 2 })
        // With neither a resourceId nor an aiId, the grant's resourceId falls back to the point's
        // name.
        assertEquals("AI_V5_CHAT_WITH_CHARACTER", grants[1].resourceId)
    }

    @Test
    fun v5UnlockByCoinsThenCoinsShortOpensRecharge() {
        val uid = TestSupport.newUser()
        // With 10 coins, one unlock by coins leaves exactly 0, as the check below shows.
        TestSupport.server.user(uid).coins = 10
        val a = TestSupport.home()
        val grants = mutableListOf<UnlockGrant>()
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER, aiId = 7) { grants += it }
        unlockDialog().findViewById<View>(R.id.payCoin).performClick()
        assertTrue(runUntil { grants.isNotEmpty() })
        assertEquals(0L, TestSupport.server.coins(uid))
        assertEquals(grants.single().operationId, V5UnlockManager.lastOperationId)
        assertEquals("coin", TestSupport.server.state.grants[grants[0].operationId]!!["type"].asString)

        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER, aiId = 7) { grants += it }
        unlockDialog().findViewById<View>(R.id.payCoin).performClick()
        // The second coin payment finds no coins: it shows a toast, opens CurrencyActivity and
        // adds no grant.
        assertEquals("心动币不足，请先充值", ShadowToast.getTextOfLatestToast())
        assertEquals("com.quamenix.tools.ui.activity.CurrencyActivity", nextStarted()?.component?.className)
        assertEquals(1, grants.size)
    }
}
