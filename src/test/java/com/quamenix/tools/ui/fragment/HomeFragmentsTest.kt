package com.quamenix.tools.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.quamenix.tools.App
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.ui.activity.ChatActivity
import com.quamenix.tools.ui.activity.MainActivity
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.ui.activity.role.RoleCenterActivity
import com.quamenix.tools.ui.adapter.RankingAdapter
import com.quamenix.tools.ui.dialog.FeedbackDialog
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.fragment.role.IntimacyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentsTest {
    private val server = TestSupport.server
    private lateinit var uid: String

    private inline fun <reified T : Dialog> shown(): T? = ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T?

    private fun home(): MainActivity {
        uid = TestSupport.newUser()
        TestSupport.initAds()
        SpUtil.putBoolean(App.instance, "key_new_user_gift_shown", true)
        SpUtil.putBoolean(App.instance, "FIRST_LOOK_ADS", true)
        return TestSupport.launch(Intent(App.instance, MainActivity::class.java)) as MainActivity
    }

    private fun started() = TestSupport.nextStarted()?.component?.className

    @Test
    fun bannerClickJumpsByItsType() {
        val a = home()
        assertTrue(runUntil { a.supportFragmentManager.findFragmentById(R.id.bannerContainer)?.view != null })
        a.supportFragmentManager.findFragmentById(R.id.bannerContainer)!!.requireView().performClick()
        assertEquals(VipNewActivity::class.java.name, started())
    }

    @Test
    fun rankingPagesFeedbackOnFourthLoadMoreAndUnlockThenChat() {
        val a = home()
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as RankingFragment
        val adapter = f.binding.recyclerView.adapter as RankingAdapter
        assertTrue(runUntil { adapter.itemCount == 5 })
        val pages = { server.requests.count { it == "POST /content/aiAdConfig/page" } }
        val more = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener")
            .apply { isAccessible = true }.get(f.binding.refreshLayout) as OnLoadMoreListener
        repeat(4) { n ->
            val before = pages()
            more.onLoadMore(f.binding.refreshLayout)
            assertTrue(runUntil { pages() == before + 1 && (n == 3) == (shown<FeedbackDialog>() != null) })
        }
        assertEquals(5, adapter.itemCount)
        shown<FeedbackDialog>()!!.findViewById<View>(R.id.close).performClick()
        runUntil(3000) { false }; println("DBG " + server.adRecords.filter { it["userId"]?.asString == uid }.map { it["triggerPoint"].asString + "/" + it["adBehavior"].asString })
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") == 1 })

        runUntil { f.binding.recyclerView.childCount > 0 }
        f.binding.recyclerView.getChildAt(0).performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() != null })
        assertEquals(null, started())
        shown<GlobalUnlockDialog>()!!.findViewById<View>(R.id.lookAds).performClick()
        var chat: Intent? = null
        assertTrue(runUntil { TestSupport.nextStarted()?.also { chat = it } != null })
        assertEquals(ChatActivity::class.java.name, chat!!.component!!.className)
        assertEquals(adapter.dataBean[0].id.toString(), chat!!.getStringExtra("aiAdConfigId"))
    }

    @Test
    fun intimacyRankingTabRaisesIntimacyByAd() {
        val a = home()
        assertTrue(runUntil { MainActivity.aiId != null })
        a.binding.tabIntimacy.performClick()
        runUntil { a.supportFragmentManager.fragments.any { it is IntimacyRankingFragment && it.isResumed } }
        val f = a.supportFragmentManager.fragments.first { it is IntimacyRankingFragment } as IntimacyRankingFragment
        val b = f.binding
        assertTrue(runUntil { b.aiName.text.isNotEmpty() && b.tvRankingNumber.text.isNotEmpty() && b.userId.text == "用户ID：$uid" })
        val ai = IntimacyRankingFragment.aiId ?: MainActivity.aiId!!
        b.intimacyUp.performClick()
        assertTrue(runUntil { b.intimacyValue.text == "10" && shown<AginUnlockDialog>() != null })
        assertEquals(10, server.state.intimacyOf(uid, ai))
    }

    @Test
    fun intimacyFragmentBoostsByAdOpensVipAndChat() {
        uid = TestSupport.newUser()
        TestSupport.initAds()
        val a = TestSupport.launch(Intent(App.instance, RoleCenterActivity::class.java).putExtra("aiAdConfigId", "2")) as RoleCenterActivity
        assertTrue(runUntil { a.supportFragmentManager.findFragmentById(R.id.intimacyContainer)?.view != null })
        val f = a.supportFragmentManager.findFragmentById(R.id.intimacyContainer) as IntimacyFragment
        f.binding.lookAds.performClick()
        assertTrue(runUntil { a.binding.intimacy.text.endsWith(" 20") })
        assertEquals(20, server.state.intimacyOf(uid, "2"))
        f.binding.openVip.performClick()
        assertEquals(VipNewActivity::class.java.name, started())
        f.binding.chat.performClick()
        val chat = TestSupport.nextStarted()!!
        assertEquals(MainChatActivity::class.java.name, chat.component!!.className)
        assertEquals("2", chat.getStringExtra("aiAdConfigId"))
    }
}
