/*
 * Runs a reward ad through RewardAdStateDelegate and, when the ad closes, logs a behaviour event
 * through the activity's view model. onReward sets a flag when the reward is valid, and onAdClose
 * reads that flag to pick the completion or failure trigger. A valid reward must therefore arrive
 * before the close for the completion event to be logged. isPreAd is fixed to false, and the
 * button type comes from type.
 */
package com.quamenix.tools.ui.activity.chat

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Reward delegate that logs completion or failure when the ad closes.
 */
class UnlockSureRewardDelegate(
    adGroupId: String,// 广告组ID（用于应用特定的广告配置）
    type: Int,
    private val activity: ThereChatActivity,
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
    loadingDialog: LoadingDialog,
    onResult: (isDone: Boolean) -> Unit,
) : RewardAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
    adGroupId = adGroupId,
    isPreAd = false,
    buttonType = type,
    loadingDialog = loadingDialog,
    callback = onResult
) {
    /**
     * Once set to true it is never reset in this class, so a reused instance keeps reporting
     * completion.
     */
    var isComplete = false
    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        // Base handling runs first, whether or not the reward is valid.
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        if (isRewardValid) {
            isComplete = true
        }
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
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
            // Reached when no valid onReward call came before the close, including when onReward
            // never ran at all.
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
        }
    }
}
