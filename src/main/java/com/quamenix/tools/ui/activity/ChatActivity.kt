/*
 * Loads the role's details from the aiAdConfigId extra, shows name and intimacy, and starts a
 * three-minute timer that opens a reward prompt. Each button opens a dialog whose listener turns a
 * choice into an AdShowManager call with a delegate for that trigger: rewarded videos for gains,
 * interstitials on close and native ads inside the dialog. Rewarded results go to ChatViewModel as
 * intimacy adds, VIP adds or unlock records. They come back through its observers, which update
 * the intimacy text or show toasts and follow-up dialogs. isRewardUp and openVipDialog are public
 * so code handed this activity can set them, and the feedback listener lives only while the
 * activity is resumed.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.ranking.AiIntimacyAddData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.databinding.ActivityChatBinding
import com.quamenix.tools.manage.FeedbackManage
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.ui.dialog.ChatUnlockDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.dialog.chat.ChangeAppellationDialog
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog
import com.quamenix.tools.ui.dialog.chat.OpenVipDialog
import com.quamenix.tools.ui.dialog.chat.RetainDialog
import com.quamenix.tools.viewmodel.chat.ChatViewModel
import com.quamenix.tools.viewmodel.home.HomeViewModel
import com.quamenix.tools.viewmodel.home.IntimacyRankingViewModel
import kotlin.jvm.internal.Ref

/**
 * 排行榜进入的角色聊天页（extra `aiAdConfigId`）；聊天按钮打开该角色的 [MainChatActivity]。
 *
 * Hosts the reward, interstitial and native ad handlers of ui.activity: intimacy (button,
 * explanation dialog, timed prompt, "look again"), renew-unlock, watch-ads VIP, change appellation,
 * feedback, and the retain dialog on leaving.
 */
class ChatActivity : BaseActivity<ActivityChatBinding, ChatViewModel>() {

    /**
     * TIMER_MILLIS is 180000 ms, three minutes; it serves as both the timer length and its tick
     * interval.
     */
    companion object {
        /** Time in chat before the timed intimacy prompt appears. */
        private const val TIMER_MILLIS = 3 * 60 * 1000L

        /** Ads to watch for the VIP grade of the watch-ads dialog. */
        private const val OPEN_VIP_AD_COUNT = 3
        /**
         * Handed to OpenVipDialog with the ad count; the dialog passes a type back to lookAds and
         * complete.
         */
        private const val OPEN_VIP_TYPE = 1
    }

    private val TAG = "ChatActivity"
    /**
     * Resolved from App on first use and handed to every ad delegate created here.
     */
    private val adsViewModel by lazy { App.adsViewModel }

    /** Changes the user's name shown to the role, as the ranking page does. */
    private val rankingViewModel by lazy { ViewModelProvider(this)[IntimacyRankingViewModel::class.java] }

    /** Sends the feedback dialog's answers, as the home page does. */
    private val homeViewModel by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }

    /** The role of this chat; "null" when the extra is missing. */
    var aiAdConfigId: String = ""

    /**
     * Set by the chat, intimacy and timer reward delegates before they add intimacy, so the result
     * offers one more video (AginUnlockDialog). The "look again" add leaves it false.
     */
    var isRewardUp = false

    /** The watch-ads VIP dialog while it is open; OpenVipAdDelegate counts finished ads on it. */
    var openVipDialog: OpenVipDialog? = null

    /**
     * Created in startChatTimer; the reference is kept so onDestroy can cancel it.
     */
    private var chatTimer: CountDownTimer? = null

    /** The retain dialog is offered once per visit. */
    private var retainShown = false

    /**
     * show does nothing, close plays an interstitial, and sure sends the three answers through
     * homeViewModel.
     */
    private val feedbackListener = object : FeedbackManage.FeedbackListener {
        override fun show() {
        }

        override fun close() {
            AdShowManager.showIntersAd(
                this@ChatActivity,
                FeedbackCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                App.isVIP()
            )
        }

        override fun sure(peopleStr: String, sceneStr: String, halloffameStr: String) {
            homeViewModel.submitUserFeedback(peopleStr, sceneStr, halloffameStr)
        }
    }

    override fun getViewBinding(): ActivityChatBinding = ActivityChatBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<ChatViewModel> = ChatViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // Values that are not CharacterDetailData are ignored.
        viewModel.characterDetailResult.observe(this, ChatObserver { value ->
            val data = value as? CharacterDetailData ?: return@ChatObserver
            binding.aiName.text = data.aiName
            binding.intimacy.text = "亲密度：${data.intimacyValue}"
        })
        // After a rewarded add of 5, the text shows the new total and AginUnlockDialog offers
        // another video with "5"; any other add only toasts "亲密度+5". isRewardUp is reset first, so
        // a later add ends in a toast unless the flag is set again.
        viewModel.aiIntimacyAddResult.observe(this, ChatObserver { value ->
            val data = value as? AiIntimacyAddData ?: return@ChatObserver
            binding.intimacy.text = "亲密度：${data.intimacyAfter}"
            if (isRewardUp) {
                isRewardUp = false
                showAginUnlockDialog(data.intimacyAdd.toString())
            } else {
                ToastUtil.showMessage("亲密度+${data.intimacyAdd}")
            }
        })
        // The payload is not read; any emitted value counts as success.
        viewModel.aiVipAddResult.observe(this, ChatObserver {
            ToastUtil.showMessage("会员领取成功")
            // The app learns the new VIP state from the user info.
            App.loginViewModel.findUserInfo()
        })
        // Only a true result thanks the user; false stays silent.
        homeViewModel.submitUserFeedbackResult.observe(this) {
            if (it) ToastUtil.showMessage("感谢您的反馈")
        }
        viewModel.errorState.observe(this, ChatObserver { value ->
            ToastUtil.showMessage(value as? String)
        })
        // Likewise, only true shows the pending-review message.
        rankingViewModel.userInfoUpdateResult.observe(this) {
            if (it) ToastUtil.showMessage("更改成功，请等待审核")
        }
    }

    override fun initData() {
        super.initData()
        // This id is used for every request on this page and is forwarded to MainChatActivity.
        aiAdConfigId = intent.getStringExtra("aiAdConfigId").toString()
        LogUtil.d(TAG, "aiAdConfigId: $aiAdConfigId")
        viewModel.characterDetail(aiAdConfigId)
        // The timer starts together with the data load. The prompt therefore comes three minutes
        // after the page opens, whether or not the user has chatted.
        startChatTimer()
    }

    override fun initClick() {
        super.initClick()
        // Back goes through onBackPressed rather than finish, so the retain dialog can intercept
        // it.
        binding.back.setOnClickListener { onBackPressed() }
        binding.chat.setOnClickListener {
            startActivity(Intent(this, MainChatActivity::class.java).putExtra("aiAdConfigId", aiAdConfigId))
        }
        binding.intimacy.setOnClickListener { showIntimacyExplanationDialog() }
        binding.intimacyUp.setOnClickListener {
            AdShowManager.showRewardAd(
                this,
                ChatRewardAdDelegate(this, adsViewModel, AdTrigger.AI_RANK_INTIMACY_UP.value, loadingDialog),
                true
            )
        }
        binding.unlock.setOnClickListener { showUnlockDialog() }
        binding.openVip.setOnClickListener { showOpenVipDialog() }
        binding.changeAppellation.setOnClickListener { showChangeAppellationDialog() }
        binding.feedback.setOnClickListener { FeedbackManage.showFeedbackDialog(this) }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while in front, so a home page below does not also get the events.
        FeedbackManage.addFeedbackListener(feedbackListener)
    }

    override fun onPause() {
        FeedbackManage.removeFeedbackListener(feedbackListener)
        super.onPause()
    }

    override fun onDestroy() {
        // Cancels the pending prompt so onFinish does not run after the activity is gone.
        chatTimer?.cancel()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Non-VIP users are asked once to stay before leaving.
        if (!retainShown && !App.isVIP()) {
            // Set before the dialog opens, so the next back press skips this branch and leaves.
            // VIP users leave on the first press.
            retainShown = true
            showRetainDialog()
            return
        }
        super.onBackPressed()
    }

    private fun startChatTimer() {
        // The interval equals the length, so onTick has nothing to do and only onFinish matters.
        // The isFinishing check keeps the dialog off a closing activity.
        chatTimer = object : CountDownTimer(TIMER_MILLIS, TIMER_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                if (!isFinishing) showTimerDialog()
            }
        }.start()
    }

    /**
     * After a while in chat: one video adds intimacy.
     */
    private fun showTimerDialog() {
        val timerDialog = TipDialog2(this, "聊天奖励", "陪TA聊了这么久，看个视频即可提升亲密度", 1)
        timerDialog.setTipListener(object : TipDialog2.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@ChatActivity,
                    TimerCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            // The dialog is dismissed before the video. The group id supplied by the dialog is
            // reused for the reward instead of a fresh one.
            override fun lookAds(groupId: String) {
                timerDialog.dismiss()
                AdShowManager.showRewardAd(
                    this@ChatActivity,
                    TimerAdDelegate(groupId, this@ChatActivity, adsViewModel, AdTrigger.AI_AGAIN_LOOK.value, loadingDialog),
                    true
                )
            }

            override fun completeLookAds(groupId: String) {
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                // A null container leaves nowhere to place the native ad, so nothing is requested;
                // every dialog here follows this pattern.
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    TimerNativeAdDelegate(adsViewModel, AdTrigger.AI_TIMER_DIALOG_NATIVE.value), App.isVIP()
                )
            }
        })
        timerDialog.show()
    }

    private fun showIntimacyExplanationDialog() {
        val intimacyDialog = IntimacyExplanationDialog(this)
        intimacyDialog.setTipListener(object : IntimacyExplanationDialog.TipListener {
            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    IntimacyNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value), App.isVIP()
                )
            }

            override fun lookAds() {
                intimacyDialog.dismiss()
                // Each video started here gets a fresh ad group id.
                AdShowManager.showRewardAd(
                    this@ChatActivity,
                    IntimacyAdDelegate(
                        AdIdGenerator.generateIdForAdGroupId(), this@ChatActivity, adsViewModel,
                        AdTrigger.AI_INTIMACY_EXPLAIN.value, loadingDialog, null
                    ),
                    true
                )
            }

            // Opening VIP from the explanation leads to the watch-ads VIP dialog, not straight to
            // the VIP page.
            override fun openVIP() {
                intimacyDialog.dismiss()
                showOpenVipDialog()
            }
        })
        intimacyDialog.show()
    }

    /**
     * Offered after a rewarded intimacy add: one more video for more intimacy.
     */
    private fun showAginUnlockDialog(num: String) {
        // num is the intimacy gained by the rewarded add, shown in the offer.
        val aginUnlockDialog = AginUnlockDialog(this, num)
        aginUnlockDialog.setTipListener(object : AginUnlockDialog.TipListener {
            override fun lookAds() {
                aginUnlockDialog.dismiss()
                // Like the other follow-up videos, it uses the AI_AGAIN_LOOK trigger with a new
                // group id.
                AdShowManager.showRewardAd(
                    this@ChatActivity,
                    AginUnlockAdDelegate(
                        AdIdGenerator.generateIdForAdGroupId(), this@ChatActivity, adsViewModel,
                        AdTrigger.AI_AGAIN_LOOK.value, loadingDialog, null
                    ),
                    true
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    AginUnlockNativeAdDelegate(adsViewModel, AdTrigger.AI_TIMER_DIALOG_NATIVE.value), App.isVIP()
                )
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@ChatActivity,
                    AginUnlockCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }
        })
        aginUnlockDialog.show()
    }

    /**
     * 续费解锁弹窗: a video continues the chat, coins are bought on the coin page.
     */
    private fun showUnlockDialog() {
        // One group id per dialog: the reward ad and the unlock record it leads to share it, while
        // reopening the dialog makes a new one.
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()
        // The dialog gets 1 for VIP users and 0 otherwise; button1 checks VIP again at tap time.
        val unlockDialog = ChatUnlockDialog(this, if (App.isVIP()) 1 else 0)
        unlockDialog.setTipListener(object : ChatUnlockDialog.TipListener {
            override fun button1() {
                // VIP users go to the VIP page instead of watching a video.
                if (App.isVIP()) {
                    startActivity(Intent(this@ChatActivity, VipNewActivity::class.java))
                    return
                }
                AdShowManager.showRewardAd(
                    this@ChatActivity,
                    UnlockSureDelegate(
                        adGroupId, 1, this@ChatActivity, adsViewModel, AdTrigger.AI_AGAIN_UNLOCK.value,
                        loadingDialog
                    ) { isSuccess ->
                        if (isSuccess) {
                            // Only a successful reward records the unlock; a failed or skipped
                            // video records nothing.
                            viewModel.contentAiAdUnlockDetailAdd(aiAdConfigId, "continue", adGroupId, "continue_chat")
                        }
                    },
                    true
                )
            }

            override fun button2() {
                startActivity(Intent(this@ChatActivity, CurrencyActivity::class.java))
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@ChatActivity,
                    UnlockCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    UnlockNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value), App.isVIP()
                )
            }
        })
        unlockDialog.show()
    }

    private fun showOpenVipDialog() {
        // The dialog is stored in openVipDialog only after its listener is set, and complete,
        // openVip and close each clear it.
        val dialog = OpenVipDialog(this, OPEN_VIP_TYPE, OPEN_VIP_AD_COUNT)
        dialog.setTipListener(object : OpenVipDialog.TipListener {
            override fun lookAds(type: Int) {
                // Each ad started from the dialog gets its own group id, and the dialog's type is
                // passed on to the delegate.
                AdShowManager.showRewardAd(
                    this@ChatActivity,
                    OpenVipAdDelegate(
                        AdIdGenerator.generateIdForAdGroupId(), this@ChatActivity, type, adsViewModel,
                        AdTrigger.AI_AGAIN_LOOK.value, loadingDialog, null
                    ),
                    true
                )
            }

            override fun complete(type: Int) {
                openVipDialog = null
                // The type is sent as a string; the VIP-add observer then toasts and reloads user
                // info.
                viewModel.aiVipAdd(type.toString())
            }

            override fun openVip() {
                openVipDialog = null
                startActivity(Intent(this@ChatActivity, VipNewActivity::class.java))
            }

            override fun close() {
                openVipDialog = null
                AdShowManager.showIntersAd(
                    this@ChatActivity,
                    OpenVipCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                // This native slot reuses the unlock dialog's delegate class with the
                // bottom-of-dialog trigger.
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    UnlockNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value), App.isVIP()
                )
            }
        })
        openVipDialog = dialog
        dialog.show()
    }

    private fun showChangeAppellationDialog() {
        val changeAppellationDialog = ChangeAppellationDialog(this)
        changeAppellationDialog.setTipListener(object : ChangeAppellationDialog.TipListener {
            override fun sure(nicknameStr: String?) {
                // Dismissed first; the name change is only acknowledged by the update-result
                // observer.
                changeAppellationDialog.dismiss()
                rankingViewModel.userInfoUpdate(nicknameStr)
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@ChatActivity,
                    ChangeAppellationCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    ChangeAppellationNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value), App.isVIP()
                )
            }
        })
        changeAppellationDialog.show()
    }

    /**
     * Asks the user to stay: a video earns intimacy and closes the dialog (RetainAdDelegate), and
     * the chat stays open; the close button leaves once the interstitial is over.
     */
    private fun showRetainDialog() {
        // Ref.ObjectRef hands the delegate a holder of the dialog rather than the dialog itself.
        // The element is set on the next line, before any listener can run.
        val retainDialog = Ref.ObjectRef<RetainDialog>()
        retainDialog.element = RetainDialog(this)
        retainDialog.element.setTipListener(object : RetainDialog.TipListener {
            override fun lookAds() {
                // Every video tap starts a new reward with a new group id.
                AdShowManager.showRewardAd(
                    this@ChatActivity,
                    RetainAdDelegate(
                        AdIdGenerator.generateIdForAdGroupId(), retainDialog, adsViewModel,
                        AdTrigger.AI_AGAIN_LOOK.value, loadingDialog
                    ) { isSuccess ->
                        // The retain reward is intimacy with this role.
                        if (isSuccess) viewModel.aiIntimacyAdd(aiAdConfigId, "reward_video")
                    },
                    true
                )
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@ChatActivity,
                    RetainCloseDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ChatActivity, nativeAdView,
                    RetainNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value), App.isVIP()
                )
            }
        })
        // The dialog is shown through the same holder the delegate received.
        retainDialog.element.show()
    }
}
