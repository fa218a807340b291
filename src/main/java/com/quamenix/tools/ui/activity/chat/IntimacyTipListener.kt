/*
 * Backs the two buttons of the intimacy explanation dialog. lookAds logs a click event, then shows
 * a rewarded ad through AdShowManager with a LookAdsRewardAdDelegate; its callback requests an
 * intimacy boost only when it reports success. openVIP logs a click event and opens the VIP
 * screen. The native ad slot is left empty.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout

import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog

/**
 * 亲密度tip 监听类
 */
class IntimacyTipListener(private val activity: MainChatActivity, private val adGroupId: String) : IntimacyExplanationDialog.TipListener {

    /**
     * The dialog's native ad container is ignored, and nothing is added to it.
     */
    override fun showNativeAdView(nativeAdView: FrameLayout?) {

    }

    override fun lookAds() {

        activity.viewModel.behaviorAdd(
            trigger = BehaviorTrigger.AI_CHAT_INTIMACY_LOOK_ADS_CLICK.value,
            resource = "other",
            action = "userClick",
            name = "亲密度说明弹框",
            event = "聊天页亲密度说明弹框的看视频涨亲密按钮点击",
            desc = "聊天页亲密度说明弹框的看视频涨亲密按钮点击",
            traceScreen = "",
            screenName = "聊天页",
            remark = ""
        )

        // The activity's loading dialog is handed to the delegate, while false is passed for
        // isShowLoadingDialog on this call.
        AdShowManager.showRewardAd(
            activity,
            LookAdsRewardAdDelegate(
                adGroupId = adGroupId,
                adsViewModel = activity.adsViewModel,
                triggerValue = AdTrigger.AI_INTIMACY_EXPLAIN.value,
                loadingDialog = activity.loadingDialog,
                callback = { isSuccess ->
                    // 奖励到账后提升亲密度
                    if (isSuccess) {
                        // The same adGroupId that the ad was requested with is sent along with the
                        // boost.
                        activity.viewModel.intimacyBoostByAd(activity.aiAdConfigId, adGroupId)
                    }
                },
            ),
            isShowLoadingDialog = false
        )

    }

    override fun openVIP() {

        activity.viewModel.behaviorAdd(
            trigger = BehaviorTrigger.AI_CHAT_INTIMACY_VIP_CLICK.value,
            resource = "other",
            action = "userClick",
            name = "亲密度说明弹框",
            event = "聊天页亲密度说明弹框的开通会员加速按钮点击",
            desc = "聊天页亲密度说明弹框的开通会员加速按钮点击",
            traceScreen = "",
            screenName = "聊天页",
            remark = ""
        )

        // The click event is logged before the screen starts, so it is counted whatever happens on
        // the VIP screen.
        activity.startActivity(Intent(activity, VipNewActivity::class.java))
    }
}
