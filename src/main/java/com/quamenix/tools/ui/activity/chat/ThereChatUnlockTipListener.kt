/*
 * Handles the buttons of ThereChatActivity's ChatUnlockDialog, reading the activity's view models,
 * loading dialog and sceneData. The constructor's type picks the flow. With 0, the first button
 * plays a reward ad to unlock again, and records the unlock for the scene's first two chats if the
 * ad is finished. With 1, it opens the VIP page. When a reward ad closes, the close is logged as
 * complete or failed, and a failure may offer the new-user gift. Closing the dialog either hands
 * off to the activity's VIP dialog or shows an interstitial.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.manage.NewUserGiftManage
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ChatUnlockDialog

/**
 * A type other than 0 or 1 makes button1 do nothing, and close treats it as it treats 1. adGroupId
 * goes both to the reward ad and to the unlock record.
 */
class ThereChatUnlockTipListener(
    private val type: Int,// 类型   0解锁新过程   1vip增加紧迫性弹窗
    private val activity: ThereChatActivity,
    private val adGroupId: String,// 广告组ID（用于应用特定的广告配置）
) : ChatUnlockDialog.TipListener {
    //点击的第一个按钮
    override fun button1() {
        if (type == 1) {
            activity.startActivity(Intent(activity, VipNewActivity::class.java))
        } else if (type == 0) {
            // These values are read once, when the button is tapped. sceneData, in contrast, is
            // read inside the callback, so the ids come from the scene as it is when the reward
            // result arrives.
            val adsViewModel = activity.adsViewModel
            val triggerValue = AdTrigger.AI_AGAIN_UNLOCK.value
            val loadingDialog = activity.loadingDialog
            // callback records the unlock only when isDone. It reports the first two chats' aiId
            // values joined by a comma, each empty if absent, e.g. "a1,a2" or "a1,".
            AdShowManager.showRewardAd(
                activity,
                object : RewardAdStateDelegate(
                    adsViewModel = adsViewModel,
                    triggerValue = triggerValue,
                    adGroupId = adGroupId,
                    isPreAd = false,
                    buttonType = 1,
                    loadingDialog = loadingDialog,
                    callback = { isDone ->

                        val aiIds =
                            (activity.sceneData?.chats?.firstOrNull()?.aiId ?: "").toString() + "," + (activity.sceneData?.chats?.getOrNull(
                                1
                            )?.aiId ?: "")
                        if (isDone) activity.viewModel.contentAiAdUnlockDetailAdd(    //解锁了
                            aiIds, "continue", adGroupId, "continue_triple"
                        )
                    }) {

                    // The base close handling runs first. Then isRewardArrived() decides between
                    // the completion and the failure event.
                    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                        super.onAdClose(adEcpmInfo, transId)
                        //关闭广告的时候，会回调该方法
                        if (isRewardArrived()) {
                            // Completion and failure events share element and page labels; only
                            // the trigger and event differ.
                            activity.viewModel.behaviorAdd(
                                trigger = BehaviorTrigger.AI_RENEW_ADS_DIALOG_COMPLETE.value,
                                resource = "other",
                                action = "other",
                                name = "续费解锁弹窗",
                                event = "解锁视频完成",
                                desc = "",
                                traceScreen = "",
                                screenName = "首页",
                                "",
                            )
                        } else {
                            activity.viewModel.behaviorAdd(
                                trigger = BehaviorTrigger.AI_RENEW_ADS_DIALOG_FAIL.value,
                                resource = "other",
                                action = "other",
                                name = "续费解锁弹窗",
                                event = "解锁失败",
                                desc = "",
                                traceScreen = "",
                                screenName = "首页",
                                "",
                            )
                            // This is reached only by a close without the reward, after the
                            // failure event is logged.
                            NewUserGiftManage.showGiftDialogIfPurchasable(activity, NewUserGiftManage.DETAIL_AD_FAIL_CHAT)
                        }
                    }
                },
                false
            )
        }
    }

    //点击的第二个按钮
    override fun button2() {
        // The second button leads to the activity's coin purchase dialog whatever type is.
        activity.showPurchaseCurrencyialog()
    }

    //关闭
    override fun close() {//默认全屏插屏
        // For type 0, a non-VIP user gets the activity's VIP dialog and no interstitial. A VIP
        // user, or any other type, gets the close interstitial with trigger
        // AI_DIALOG_CLOSE_SHOW_INTERS and the current VIP state.
        if (type == 0 && !App.isVIP()) {
            activity.showVipDialogAfterUnlockClose()
        } else {
            AdShowManager.showIntersAd(
                activity,
                object : IntersAdStateDelegate(
                    adsViewModel = activity.adsViewModel,
                    triggerValue = AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value,
                ) {},
                App.isVIP()
            )
        }
    }

    //    查询原生广告
    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        // The dialog must pass a non-null container, since the !! throws NullPointerException on
        // null. The native ad uses trigger AI_TIP_DIALOG_BOTTOM.
        AdShowManager.showNativeAd(
            activity,
            container = nativeAdView!!,
            delegate = object : NativeAdStateDelegate(
                adsViewModel = activity.adsViewModel,
                triggerValue = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ) {},
            App.isVIP()
        )
    }
}
