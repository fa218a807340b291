/*
 * Answers the intimacy explanation dialog's buttons for the role center screen. Each button press
 * first records a behavior event through the activity's view model and then acts. The watch-ad
 * button shows a rewarded ad under the AI_INTIMACY_EXPLAIN trigger for the adGroupId passed in,
 * and the VIP button opens VipNewActivity. The dialog's native ad slot is filled under the
 * AI_TIP_DIALOG_BOTTOM trigger, with the VIP state from App passed along.
 */
package com.quamenix.tools.ui.activity.role

import android.content.Intent
import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog

class IntimacyTipListener(private val activity: RoleCenterActivity, private val adGroupId: String) : IntimacyExplanationDialog.TipListener{
    /**
     * The rewarded ad reuses the activity's loading dialog, and the boost request pairs the
     * activity's aiAdConfigId with this listener's adGroupId.
     */
    override fun lookAds() {
        activity.viewModel.behaviorAdd(
            BehaviorTrigger.AI_CHAT_INTIMACY_LOOK_ADS_CLICK.value,
            resource = "other",
            action = "userClick",
            name = "亲密度说明弹框",
            event = "聊天页亲密度说明弹框的看视频涨亲密按钮点击",
            desc = "聊天页亲密度说明弹框的看视频涨亲密按钮点击",
            traceScreen = "",
            screenName = "聊天页",
            remark = ""
        )
        // intimacyBoostByAd is requested on close only when the reward arrived.
        AdShowManager.showRewardAd(
            activity,
            object : RewardAdStateDelegate(
                activity.adsViewModel,
                triggerValue = AdTrigger.AI_INTIMACY_EXPLAIN.value,
                adGroupId,
                false,
                0,
                loadingDialog = activity.loadingDialog,
                callback = { isUnlock ->
                    if (isUnlock) activity.viewModel.intimacyBoostByAd(activity.aiAdConfigId,adGroupId)
                }
            ){

            },
            false

        )
    }

    /**
     * Records the click before starting the VIP screen, and no result is awaited from that
     * activity.
     */
    override fun openVIP() {
        activity.viewModel.behaviorAdd(
            BehaviorTrigger.AI_CHAT_INTIMACY_VIP_CLICK.value,
            resource = "other",
            action = "userClick",
            name = "亲密度说明弹框",
            event = "聊天页亲密度说明弹框的开通会员加速按钮点击",
            desc = "聊天页亲密度说明弹框的开通会员加速按钮点击",
            traceScreen = "",
            screenName = "聊天页",
            remark = ""
        )
        activity.startActivity(Intent(activity, VipNewActivity::class.java))
    }

    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        AdShowManager.showNativeAd(
            activity,
            nativeAdView!!,
            object : NativeAdStateDelegate(
                activity.adsViewModel,
                AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ){

            },
            App.isVIP()
        )
    }
}
