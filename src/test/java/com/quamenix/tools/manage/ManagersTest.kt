package com.quamenix.tools.manage

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.ui.activity.*
import com.quamenix.tools.ui.activity.harem.HaremGameListActivity
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManagersTest {
    private fun home(): MainActivity {
        TestSupport.newUser()
        TestSupport.initAds()
        SpUtil.putBoolean(App.instance, "key_new_user_gift_shown", true)
        SpUtil.putBoolean(App.instance, "FIRST_LOOK_ADS", true)
        return TestSupport.launch(Intent(App.instance, MainActivity::class.java)) as MainActivity
    }

    private fun unlockDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<GlobalUnlockDialog>().filter { it.isShowing }

    @Test
    fun announcementJumpRoutesEachTypeAndTipsTheRest() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        mapOf(
            "POPULARITY" to MainActivity::class, "MESSAGE" to ChatRecordActivity::class, "SEARCH" to SearchActivity::class,
            "MEMBER_RECHARGE" to VipNewActivity::class, "INVITE" to InviteActivity::class, "CLASSROOM" to VideoActivity::class,
            "HEART_TASK" to TaskActivity::class, "COIN_RECHARGE" to CurrencyActivity::class, "WHEEL" to LuckyWheelActivity::class,
            "ADVENTURE" to AdventureActivity::class, "SEED_PLAN" to PostActivity::class, "HAREM" to MainActivity::class,
        ).forEach { (type, screen) ->
            AnnouncementJumpManage.jump(a, type)
            val i = TestSupport.nextStarted()!!
            assertEquals(type, screen.java.name, i.component!!.className)
            if (type == "POPULARITY") assertTrue(i.getBooleanExtra("extra_go_to_home_popularity", false))
            if (type == "HAREM") assertTrue(i.getBooleanExtra("extra_go_to_harem", false))
            if (type == "SEARCH") assertEquals("announcement", i.getStringExtra("source"))
        }
        for (type in listOf("PERSONA_SELECT", "popularity", null)) {
            ShadowToast.reset()
            AnnouncementJumpManage.jump(a, type)
            assertNull(TestSupport.nextStarted())
            assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast())
        }
        val main = home()
        TestSupport.nextStarted()
        AnnouncementJumpManage.jump(main, "POPULARITY")
        assertNull(TestSupport.nextStarted())
        AnnouncementJumpManage.jump(main, "HAREM")
        assertEquals(HaremGameListActivity::class.java.name, TestSupport.nextStarted()!!.component!!.className)
    }

    @Test
    fun v5UnlockGrantsAfterTheAdsAndIgnoresReEntry() {
        val a = home()
        val grants = mutableListOf<UnlockGrant>()
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER, aiId = 7) { grants += it }
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER, aiId = 8) { grants += it }
        val d = unlockDialogs().single()
        d.findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { d.findViewById<TextView>(R.id.lookAds).text == "看视频解锁（1/2）" })
        d.findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { grants.isNotEmpty() })
        assertEquals(listOf(UnlockGrant(d.groupId, "7")), grants)
        assertEquals(d.groupId, V5UnlockManager.lastOperationId)
        assertTrue(!d.isShowing)

        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER, resourceId = "r1") { grants += it }
        unlockDialogs().single().findViewById<View>(R.id.close).performClick()
        assertTrue(unlockDialogs().isEmpty())
        V5UnlockManager.unlock(a, V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER) { grants += it }
        unlockDialogs().single().findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { grants.size == 2 })
        assertEquals("AI_V5_CHAT_WITH_CHARACTER", grants[1].resourceId)
    }
}
