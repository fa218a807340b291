/*
 * Runs the home screen. It hosts two ranking lists in one container and switches them by hiding
 * and showing, with currentTab blocking repeat switches. initData restores or adds the popularity
 * list, asks HomeViewModel for featured roles, banners and a version check, then starts
 * IntersTimer and KeepAliveService, which onDestroy stops. The first featured role seeds the
 * shared companion aiId, and both the intimacy tab and the ranking button refuse to open until it
 * is known. After the flicker animation and the chain of first-open dialogs, interstitials follow
 * the close of the feedback dialog and each return from a chat or harem scene.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.IntersTimer
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.LottieUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.SystemUpdataData
import com.quamenix.tools.data.model.remote.system.BannerConfigData
import com.quamenix.tools.data.model.remote.user.RecordsData
import com.quamenix.tools.databinding.ActivityMainBinding
import com.quamenix.tools.manage.AnnouncementJumpManage
import com.quamenix.tools.manage.FeedbackManage
import com.quamenix.tools.manage.NewUserGiftManage
import com.quamenix.tools.service.KeepAliveService
import com.quamenix.tools.ui.activity.harem.HaremGameListActivity
import com.quamenix.tools.ui.dialog.NewTaskDialog
import com.quamenix.tools.ui.dialog.UpdataDialog
import com.quamenix.tools.ui.dialog.home.FirstUnlockDialog
import com.quamenix.tools.ui.fragment.BannerFragment
import com.quamenix.tools.ui.fragment.IntimacyRankingFragment
import com.quamenix.tools.ui.fragment.RankingFragment
import com.quamenix.tools.viewmodel.home.HomeViewModel

/**
 * 首页：人气榜（RankingFragment）与亲密榜（IntimacyRankingFragment）两个标签、后宫入口、横幅，以及首次进入时的
 * 新人礼包、首次解锁、新手任务和版本更新弹窗。
 */
class MainActivity : BaseActivity<ActivityMainBinding, HomeViewModel>() {

    /**
     * aiId lives in the companion, so it outlives a recreated home and is seeded only once per
     * process.
     */
    companion object {
        /**
         * The AI the intimacy ranking shows when it has not picked one itself. Set from the first
         * featured role; the intimacy tab opens only once it is known.
         */
        var aiId: String? = null

        private const val TAB_POPULARITY = 0
        private const val TAB_INTIMACY = 1
        /**
         * Stored through SpUtil; showNewTaskDialog sets it just before showing, so the task dialog
         * appears at most once for a stored value.
         */
        private const val KEY_NEW_TASK_SHOWN = "key_new_task_shown"
        private const val FLICKER_ASSET = "lottie/app_placeholder.json"
        /**
         * Matched against the class name of the started intent's component; an intent without an
         * explicit component never matches.
         */
        private val SCENE_SCREENS = setOf(ChatActivity::class.java.name, HaremGameListActivity::class.java.name)
    }

    private val TAG = "MainActivity"
    /**
     * Resolved from App only on first use, when an ad is first requested here.
     */
    private val adsViewModel by lazy { App.adsViewModel }

    private var rankingFragment: RankingFragment? = null
    private var intimacyRankingFragment: IntimacyRankingFragment? = null
    /**
     * Starts on popularity, matching the list that initData adds or shows first.
     */
    private var currentTab = TAB_POPULARITY

    /** Set when the user leaves for a scene (chat, harem), so coming back counts as entering home again. */
    private var leftForScene = false

    private val feedbackListener = object : FeedbackManage.FeedbackListener {
        // Nothing is done when the feedback dialog opens; only close and sure act.
        override fun show() {
        }

        override fun close() {
            // The feedback dialog covers the home page; closing it shows the mask-layer interstitial.
            AdShowManager.showIntersAd(
                this@MainActivity,
                HomeMaskLayerCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                App.isVIP()
            )
        }

        // The three answers go to submitUserFeedback; the submitUserFeedbackResult observer shows
        // the success toast.
        override fun sure(peopleStr: String, sceneStr: String, halloffameStr: String) {
            viewModel.submitUserFeedback(peopleStr, sceneStr, halloffameStr)
        }
    }

    override fun getViewBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // The first featured role becomes the default AI of the intimacy ranking.
        viewModel.contentAiAdConfigPageResult.observe(this, MainActivityObserverAdapter { data ->
            if (aiId == null) {
                // The first record's id becomes a string. An empty page or a null id leaves aiId
                // null, so the intimacy tab and the ranking button keep showing their loading
                // toast.
                aiId = data.records.firstOrNull()?.id?.toString()
            }
        })
        // Each version result opens at most one update dialog, and only when it carries an
        // apkPath.
        viewModel.versionUpdateResult.observe(this, MainActivityObserverAdapter { data ->
            // Only a result with a download address is an update to offer.
            if (data != null && !data.apkPath.isNullOrEmpty()) {
                showUpdataDialog(data)
            }
        })
        // Each banner result builds a new pager adapter in showBanner.
        viewModel.bannerListResult.observe(this, MainActivityObserverAdapter { list ->
            showBanner(list)
        })
        viewModel.submitUserFeedbackResult.observe(this) {
            // A false result shows nothing.
            if (it) ToastUtil.showMessage("反馈成功")
        }
    }

    override fun initData() {
        super.initData()
        // Home recreated: the manager restored its ranking lists, so they are reused and home opens on popularity.
        rankingFragment = supportFragmentManager.fragments.filterIsInstance<RankingFragment>().firstOrNull()
        intimacyRankingFragment = supportFragmentManager.fragments.filterIsInstance<IntimacyRankingFragment>().firstOrNull()
        // A non-null ranking list here means a restored instance, and showTab hides a restored
        // intimacy list. Otherwise a fresh list is added with commitNow, so it is already added
        // when showTab later checks isAdded.
        if (rankingFragment != null) {
            showTab(TAB_POPULARITY, rankingFragment!!)
        } else {
            rankingFragment = RankingFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, rankingFragment!!)
                .commitNow()
        }

        // Requests page 1 with 10 featured roles for the stored GENDER, which is 0 when none is
        // saved. The first record of the result seeds aiId.
        viewModel.contentAiAdConfigPage(1, 10, SpUtil.getInt(this, "GENDER", 0), "featured")
        viewModel.bannerList(AnnouncementJumpManage.BANNER_POSITION_POPULARITY)
        viewModel.versionUpdate()

        NewUserGiftManage.refreshReferralConfig()
        // IntersTimer and KeepAliveService pair with cancel and stop in onDestroy, so a recreated
        // home stops them and then starts them again.
        IntersTimer.start()
        KeepAliveService.start(this)
        // The ad is requested from the animation's end callback, not right away.
        LottieUtil.playOnce(binding.lottieView, FLICKER_ASSET) {
            // The opening flicker animation is followed by its interstitial.
            AdShowManager.showIntersAd(
                this,
                HomeFlickerCloseAdDelegate(adsViewModel, AdTrigger.AI_TIME_INTERS.value),
                App.isVIP()
            )
        }
        // Runs on every initData. Once FIRST_LOOK_ADS and KEY_NEW_TASK_SHOWN are set, the unlock
        // and task dialogs stay away.
        showFirstOpenDialogs()
        // The extras of the intent that created home are handled here; later deliveries to this
        // instance come through onNewIntent.
        handleJumpExtras(intent)
    }

    override fun initClick() {
        super.initClick()
        binding.tabPopularity.setOnClickListener { switchToHomePopularityTab() }
        binding.tabIntimacy.setOnClickListener { switchToIntimacyTab() }
        binding.tabHarem.setOnClickListener { switchToHaremFragment() }
        binding.search.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        binding.adventure.setOnClickListener {
            startActivity(Intent(this, AdventureActivity::class.java))
        }
        // The ranking screen needs the id of an AI, so the tap is refused until the featured page
        // has set aiId.
        binding.ranking.setOnClickListener {
            val id = aiId
            if (id == null) {
                ToastUtil.showMessage("角色加载中，请稍后再试")
                return@setOnClickListener
            }
            startActivity(Intent(this, RankingActivity::class.java).apply {
                putExtra("aiAdConfigId", id)
            })
        }
        binding.currency.setOnClickListener {
            startActivity(Intent(this, CurrencyActivity::class.java))
        }
        binding.backpack.setOnClickListener {
            startActivity(Intent(this, BackpackActivity::class.java))
        }
        binding.orderList.setOnClickListener {
            startActivity(Intent(this, OrderListActivity::class.java))
        }
        binding.genderSelect.setOnClickListener {
            // The configuration was loaded on the splash screen before home opened.
            startActivity(Intent(this, GenderSelectActivity::class.java).apply {
                // Always true from home.
                putExtra("initAllConfigSuccess", true)
            })
        }
        binding.feedback.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handles the extras of the newly delivered intent.
        handleJumpExtras(intent)
    }

    override fun onResume() {
        super.onResume()
        // Registered only while in front, so a chat page above does not share the events.
        FeedbackManage.addFeedbackListener(feedbackListener)
    }

    /**
     * Removed before super.onPause, so feedback events that arrive while another screen is in
     * front do not trigger home's interstitial.
     */
    override fun onPause() {
        FeedbackManage.removeFeedbackListener(feedbackListener)
        super.onPause()
    }

    /**
     * Activity.startActivity(Intent) calls this overload with null options, so every startActivity
     * from home passes through here, including switchToHaremFragment.
     */
    override fun startActivity(intent: Intent, options: Bundle?) {
        // Only chats and the harem count as scenes, so an ad screen's return shows nothing.
        if (intent.component?.className in SCENE_SCREENS) leftForScene = true
        super.startActivity(intent, options)
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to home from a scene shows the scene-into interstitial.
        if (leftForScene) {
            // Cleared before the ad, so one return from a scene shows one interstitial.
            leftForScene = false
            AdShowManager.showIntersAd(
                this,
                HomeSceneIntoCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                App.isVIP()
            )
        }
    }

    /**
     * Also runs when the activity is recreated; the new instance's initData starts both again.
     */
    override fun onDestroy() {
        IntersTimer.cancel()
        KeepAliveService.stop(this)
        super.onDestroy()
    }

    /**
     * The extras AnnouncementJumpManage sets when it starts home from another screen.
     */
    private fun handleJumpExtras(intent: Intent?) {
        // Both extras can be present. Popularity is selected first, then the harem screen opens
        // above home.
        if (intent?.getBooleanExtra("extra_go_to_home_popularity", false) == true) {
            switchToHomePopularityTab()
        }
        if (intent?.getBooleanExtra("extra_go_to_harem", false) == true) {
            switchToHaremFragment()
        }
    }

    fun switchToHomePopularityTab() {
        // A tap on the tab that is already current does nothing.
        if (currentTab == TAB_POPULARITY) return
        // The popularity list is created only if neither initData nor a restore provided one.
        showTab(TAB_POPULARITY, rankingFragment ?: RankingFragment().also { rankingFragment = it })
    }

    private fun switchToIntimacyTab() {
        if (currentTab == TAB_INTIMACY) return
        // IntimacyRankingFragment needs an AI before it starts loading.
        if (aiId == null && IntimacyRankingFragment.aiId == null) {
            // Asks again for the featured page so a later tap can succeed. The observer fills aiId
            // only while it is still null.
            ToastUtil.showMessage("角色加载中，请稍后再试")
            viewModel.contentAiAdConfigPage(1, 10, SpUtil.getInt(this, "GENDER", 0), "featured")
            return
        }
        showTab(
            TAB_INTIMACY,
            intimacyRankingFragment ?: IntimacyRankingFragment().also { intimacyRankingFragment = it }
        )
    }

    /**
     * The harem lives on its own screen, so the harem entry opens it.
     */
    fun switchToHaremFragment() {
        // Because HaremGameListActivity is in SCENE_SCREENS, this sets leftForScene, and coming
        // back shows the scene-into interstitial.
        startActivity(Intent(this, HaremGameListActivity::class.java))
    }

    /**
     * Hides every added ranking list except the target, then shows the target or adds it to
     * fragmentContainer. For example, the first switch to intimacy hides popularity and adds the
     * intimacy list. The tab backgrounds and colours follow tab.
     */
    private fun showTab(tab: Int, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        listOfNotNull(rankingFragment, intimacyRankingFragment)
            .filter { it !== fragment && it.isAdded }
            .forEach { transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fragmentContainer, fragment)
        // A plain commit runs later on the main thread; currentTab changes at once, so a second
        // quick tap on the same tab is still ignored.
        transaction.commit()
        currentTab = tab
        setTabSelected(binding.tabPopularity, tab == TAB_POPULARITY)
        setTabSelected(binding.tabIntimacy, tab == TAB_INTIMACY)
    }

    private fun setTabSelected(tabView: TextView, selected: Boolean) {
        tabView.setBackgroundResource(if (selected) R.drawable.app_bg_tab_selected else R.drawable.app_bg_tab_normal)
        tabView.setTextColor(getColor(if (selected) R.color.app_text_light else R.color.app_text))
    }

    fun showFeedbackDialog() {
        FeedbackManage.showFeedbackDialog(this)
    }

    /** One BannerFragment per banner, paged in bannerContainer. */
    private fun showBanner(list: List<BannerConfigData>) {
        // An empty list hides the pager, but an adapter with a count of 0 is still set.
        binding.bannerContainer.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        // Only the current page's fragment reaches resumed; neighbouring pages stay started.
        binding.bannerContainer.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = list.size

            // Pages start with no data; instantiateItem gives each its banner.
            override fun getItem(position: Int) = BannerFragment()

            // Pages the manager restored are not made by getItem: each page gets its banner here, and a
            // restored page whose view exists loads its image now.
            override fun instantiateItem(container: ViewGroup, position: Int) =
                (super.instantiateItem(container, position) as BannerFragment).apply {
                    // position indexes the list captured when this adapter was built, so a later
                    // banner result needs a new adapter.
                    val banner = list[position]
                    setData(RecordsData(id = banner.id, bigImage = banner.bigImage, jumpType = banner.jumpType))
                    // A tap opens what the banner's jumpType names, through
                    // AnnouncementJumpManage.
                    onBannerClickListener = BannerFragment.OnBannerClickListener { recordsData ->
                        AnnouncementJumpManage.jump(this@MainActivity, recordsData?.jumpType)
                    }
                    // A page just returned by getItem has no view yet, so only restored pages take
                    // this branch.
                    if (view != null) GlideUtil.loadImage(this@MainActivity, banner.bigImage, binding.img)
                }
        }
    }

    /**
     * First open: the new-user gift if it may be bought, otherwise the first-unlock dialog (when
     * the front ads were not watched yet) and the new-task dialog.
     */
    private fun showFirstOpenDialogs() {
        // The returned flag and the callback split the decision. When it returns false, the chain
        // continues here at once. When it returns true, the callback continues it, through the
        // gift dialog if purchasable. Every path ends in showUnlockOrTask.
        val deciding = NewUserGiftManage.checkFirstEnterGift(this) { purchasable ->
            if (purchasable) {
                NewUserGiftManage.showFirstEnterGift(this) { showUnlockOrTask() }
            } else {
                showUnlockOrTask()
            }
        }
        if (!deciding) showUnlockOrTask()
    }

    private fun showUnlockOrTask() {
        // The gift callbacks can arrive after home has gone; no dialog is shown on a finishing or
        // destroyed activity.
        if (isFinishing || isDestroyed) return
        // Every condition must hold. A VIP user, or one whose FIRST_LOOK_ADS is already true, goes
        // straight to the new-task dialog.
        val needFrontAds = !App.isVIP() && App.isNoRisk() && AppDataManager.isShowFrontAd(false) &&
            !SpUtil.getBoolean(this, "FIRST_LOOK_ADS", false)
        if (needFrontAds) {
            showFirstUnlockDialog()
        } else {
            showNewTaskDialog()
        }
    }

    private fun showFirstUnlockDialog() {
        // A configured count of 0, a negative count or no ad data falls back to 3 ads.
        val adCount = AppDataManager.getAdData()?.numberOfAds?.takeIf { it > 0 } ?: 3
        // One group id is shared by every ad this dialog plays.
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()
        val firstUnlockDialog = FirstUnlockDialog(this, adCount)
        // Counts lookAds presses and is raised before each ad, so the first ad gets position 1 and
        // the second gets 2.
        var position = 0
        firstUnlockDialog.setTipListener(object : FirstUnlockDialog.TipListener {
            override fun lookAds() {
                position++
                AdShowManager.showRewardAd(
                    this@MainActivity,
                    FirstUnlockRewardAdDelegate(
                        this@MainActivity, firstUnlockDialog, position, adsViewModel,
                        AdTrigger.AI_FIRST_REWARDED.value, adGroupId, loadingDialog
                    ),
                    true
                )
            }

            // Setting FIRST_LOOK_ADS makes showUnlockOrTask skip this dialog from now on.
            override fun unlocked() {
                SpUtil.putBoolean(this@MainActivity, "FIRST_LOOK_ADS", true)
                showNewTaskDialog()
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@MainActivity,
                    FirstUnlockCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }
        })
        firstUnlockDialog.show()
    }

    /**
     * The new-user task is offered once: watch one video and claim its reward.
     */
    private fun showNewTaskDialog() {
        // The flag is set before the dialog shows, so a dismissed task is not offered again.
        if (SpUtil.getBoolean(this, KEY_NEW_TASK_SHOWN, false)) return
        SpUtil.putBoolean(this, KEY_NEW_TASK_SHOWN, true)
        // Type 0 with status "unfinished" is the case newTaskButtonEvent treats as the task video.
        val newTaskDialog = NewTaskDialog(this, "新手任务", "观看一个视频，领取新手奖励", 0, "unfinished")
        newTaskDialog.setTipListener(MainActivityNewTaskTipListener(this, newTaskDialog))
        // The native ad is placed in home's nativeAdView, not in the dialog, so dismissing the
        // dialog empties that container.
        newTaskDialog.setOnDismissListener { binding.nativeAdView.removeAllViews() }
        newTaskDialog.show()
        AdShowManager.showNativeAd(
            this,
            binding.nativeAdView,
            NativeClaimAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
            App.isVIP()
        )
    }

    /**
     * The new-task dialog's button: type 0 plays the task video (its completion reaches the
     * dialog through NewTaskRewardAdDelegate), any other type opens the task page.
     */
    fun newTaskButtonEvent(type: Int, taskStatus: String, dialog: NewTaskDialog) {
        LogUtil.d(TAG, "newTaskButtonEvent: type=$type, taskStatus=$taskStatus")
        // Type 0 with status "finished", or any other type, dismisses the dialog and opens
        // TaskActivity. Each video gets a new ad group id.
        if (type == 0 && taskStatus != "finished") {
            AdShowManager.showRewardAd(
                this,
                NewTaskRewardAdDelegate(
                    dialog, adsViewModel, AdTrigger.AI_FIRST_REWARDED.value,
                    AdIdGenerator.generateIdForAdGroupId(), 0, loadingDialog
                ),
                true
            )
        } else {
            dialog.dismiss()
            startActivity(Intent(this, TaskActivity::class.java))
        }
    }

    private fun showUpdataDialog(data: SystemUpdataData) {
        // isForceUpdate is passed on to UpdataDialog with a fixed message.
        val updataDialog = UpdataDialog(this, "发现新版本，请更新后使用", data.isForceUpdate)
        updataDialog.setUpdataClickListener(MainActivityUpdataClickListener(data, this, updataDialog))
        updataDialog.show()
    }
}
