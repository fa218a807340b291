/*
 * Robolectric tests of the home screen's banner pager, ranking list and intimacy ranking tab, and
 * of the role center's intimacy fragment. Each test makes a fresh user, opens the screen and then
 * polls with runUntil, because results arrive asynchronously from the shared test server. The
 * assertions check three things: which activity was started, read through started(); which dialog
 * is shown; and what the server logged or stored for that user.
 */
package com.quamenix.tools.ui.fragment

import android.content.Intent
import android.view.View
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.TestSupport.shown
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.*
import com.quamenix.tools.ui.activity.role.RoleCenterActivity
import com.quamenix.tools.ui.adapter.RankingAdapter
import com.quamenix.tools.ui.dialog.*
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.fragment.role.IntimacyFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentsTest {
    /**
     * The shared test server; its request log and per-user state are what the assertions read.
     */
    private val server = TestSupport.server
    /**
     * Set by each test; JUnit 4 builds a new instance per test, so no value carries over.
     */
    private var uid = ""

    /**
     * Class name of the next queued activity start, or null when none is queued; each call
     * consumes one entry.
     */
    private fun started() = TestSupport.nextStarted()?.component?.className

    @Test
    fun bannerPagerShowsEachBannerAndJumpsByItsType() {
        uid = TestSupport.newUser()
        val a = TestSupport.home()
        // singleOrNull gives null unless exactly one banner page is resumed, so polling with it
        // waits out page switches.
        val f = { a.supportFragmentManager.fragments.filterIsInstance<BannerFragment>().singleOrNull { it.isResumed } }
        // Two banners: page one (first click) leads to VipNewActivity, page two (record id 3) to
        // SearchActivity, showing the jump depends on the banner's type.
        assertTrue(runUntil { a.binding.bannerContainer.adapter?.count == 2 && f()?.view != null })
        f()!!.requireView().performClick()
        assertEquals(VipNewActivity::class.java.name, started())
        // false switches pages without the scroll animation.
        a.binding.bannerContainer.setCurrentItem(1, false)
        assertTrue(runUntil { f()?.recordsData?.id == 3 })
        f()!!.requireView().performClick()
        assertEquals(SearchActivity::class.java.name, started())
    }

    @Test
    fun recreatedHomeKeepsOneRankingListAndFilledBannerPages() {
        uid = TestSupport.newUser()
        com.quamenix.tools.common.utils.SpUtil.putBoolean(App.instance, "key_new_user_gift_shown", true)
        // Built through a controller rather than TestSupport.home() so the same controller can
        // recreate() it below.
        val c = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(runUntil { c.get().binding.bannerContainer.adapter?.count == 2 })
        c.recreate()
        // After recreate() the controller holds a new activity instance; fragments must be looked
        // up on it.
        val a = c.get()
        // Exactly one: the restored manager must not hold a restored RankingFragment plus a newly
        // added one.
        assertEquals(1, a.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().size)
        val f = { a.supportFragmentManager.fragments.filterIsInstance<BannerFragment>().singleOrNull { it.isResumed } }
        assertTrue(runUntil { a.binding.bannerContainer.adapter?.count == 2 && f()?.recordsData?.id == 1 })
        // A non-null drawable shows the restored page loaded its image again.
        assertTrue(runUntil { f()!!.binding.img.drawable != null })
        // Drains every queued start so the assertion below sees only the one the click causes.
        while (started() != null) Unit
        f()!!.requireView().performClick()
        assertEquals(VipNewActivity::class.java.name, started())
    }

    @Test
    fun rankingPagesFeedbackOnFourthLoadMoreAndUnlockThenChat() {
        uid = TestSupport.newUser()
        val a = TestSupport.home()
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as RankingFragment
        val adapter = f.binding.recyclerView.adapter as RankingAdapter
        assertTrue(runUntil { adapter.itemCount == 5 })
        // Counts how many page requests the server has received so far.
        val pages = { server.requests.count { it == "POST /content/aiAdConfig/page" } }
        // The private mLoadMoreListener is read by reflection and called directly, so no scroll
        // gesture is needed.
        val more = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener")
            .apply { isAccessible = true }.get(f.binding.refreshLayout) as OnLoadMoreListener
        val notified = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int) { notified += "changed $start $count" }
            override fun onItemRangeInserted(start: Int, count: Int) { notified += "inserted $start $count" }
        })
        // Each of four load-mores must add one page request; FeedbackDialog must be absent after
        // the first three (n 0 to 2) and shown after the fourth (n == 3).
        repeat(4) { n ->
            val before = pages()
            more.onLoadMore(f.binding.refreshLayout)
            assertTrue(runUntil { pages() == before + 1 && (n == 3) == (shown<FeedbackDialog>() != null) })
        }
        // The list stays at 5, yet each load-more still notified an insert of 0 items at position
        // 5.
        assertEquals(5, adapter.itemCount)
        assertEquals(List(4) { "inserted 5 0" }, notified)
        shown<FeedbackDialog>()!!.findViewById<View>(R.id.close).performClick()
        // Closing the feedback dialog must record an AI_DIALOG_CLOSE_SHOW_INTERS event with action
        // "close" for this user.
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") > 0 })

        // Tapping the first item opens the unlock dialog instead of starting an activity.
        TestSupport.item(f.binding.recyclerView, 0).performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() != null })
        assertNull(started())
        shown<GlobalUnlockDialog>()!!.findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() == null })
        val chat = TestSupport.nextStarted()!!
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat receives the tapped item's id, as text, under aiAdConfigId.
        assertEquals(adapter.dataBean[0].id.toString(), chat.getStringExtra("aiAdConfigId"))
    }

    @Test
    fun intimacyRankingTabRaisesIntimacyByAd() {
        uid = TestSupport.newUser()
        val a = TestSupport.home()
        // The tab needs MainActivity.aiId, which the home load sets.
        assertTrue(runUntil { MainActivity.aiId != null })
        a.binding.tabIntimacy.performClick()
        val f = { a.supportFragmentManager.fragments.filterIsInstance<IntimacyRankingFragment>().firstOrNull() }
        assertTrue(runUntil { f()?.view != null })
        val b = f()!!.binding
        assertTrue(runUntil { b.aiName.text.isNotEmpty() && f()!!.viewModel.rankingResult.value != null && b.userId.text == "用户ID：$uid" })
        // A new user with no intimacy is shown as not ranked.
        assertEquals("未上榜", b.tvRankingNumber.text)
        b.intimacyUp.performClick()
        // One ad raises intimacy from 0 to 10 and then shows AginUnlockDialog.
        assertTrue(runUntil { b.intimacyValue.text == "10" && shown<AginUnlockDialog>() != null })
        // A value in IntimacyRankingFragment.aiId takes precedence over MainActivity.aiId.
        val ai = IntimacyRankingFragment.aiId ?: MainActivity.aiId!!
        assertEquals(10, server.state.intimacyOf(uid, ai))
        val claimed = shown<AginUnlockDialog>()!!
        claimed.findViewById<View>(R.id.button).performClick()
        // The dialog's button adds another 10 (to 20), closes that dialog and shows a new one.
        assertTrue(runUntil { server.state.intimacyOf(uid, ai) == 20 && !claimed.isShowing && shown<AginUnlockDialog>() != null })

        // An AI picked in the select dialog stays picked when the tab is left and shown again.
        fun reshow() { a.binding.tabPopularity.performClick(); a.binding.tabIntimacy.performClick(); runUntil(1_500) { false } }
        // runUntil with an always-false condition just idles for 1.5 s so the tab switch settles.
        reshow()
        // Picks a value other than the current one, so the assertion proves the set value survived
        // rather than a default.
        val pick = if (IntimacyRankingFragment.aiId == "4") "5" else "4"
        IntimacyRankingFragment.aiId = pick
        reshow()
        assertEquals(pick, IntimacyRankingFragment.aiId)
        // Clears the static so it cannot leak into later tests run in the same process.
        IntimacyRankingFragment.aiId = null
    }

    @Test
    fun intimacyFragmentBoostsByAd() {
        uid = TestSupport.newUser()
        val a = TestSupport.launch(Intent(App.instance, RoleCenterActivity::class.java).putExtra("aiAdConfigId", "2")) as RoleCenterActivity
        val f = { a.supportFragmentManager.findFragmentById(R.id.intimacyContainer) as IntimacyFragment? }
        assertTrue(runUntil { f()?.view != null })
        f()!!.binding.lookAds.performClick()
        // A single tap brings both the label and the server's value for config "2" to 20.
        assertTrue(runUntil { a.binding.intimacy.text.endsWith(" 20") })
        assertEquals(20, server.state.intimacyOf(uid, "2"))
    }
}
