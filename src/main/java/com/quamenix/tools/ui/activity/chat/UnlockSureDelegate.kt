/*
 * Handles a rewarded ad for unlocking chat and passes rewardType to the base class as the button
 * type. onReward sets isComplete when a valid reward arrives. onAdClose runs the base close
 * handling, then logs a completed or a failed renewal-dialog behavior event depending on that
 * flag. Unlike ChatUnlockButtonDelegate, it relies on its own flag and does not call
 * isRewardArrived.
 */
package com.quamenix.tools.ui.activity.chat

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 解锁聊天：视频奖励回调
 */
class UnlockSureDelegate(
    adGroupId: String,
    rewardType: Int,
    private val activity: MainChatActivity,
    adsViewModel: AdsViewModel,
    triggerValue: String,
    loadingDialog: LoadingDialog?,
    callback: (isSuccess: Boolean) -> Unit,
) : RewardAdStateDelegate(
    adsViewModel = adsViewModel,
    triggerValue = triggerValue,
    adGroupId = adGroupId,
    buttonType = rewardType,
    loadingDialog = loadingDialog,
    callback = callback
) {

    // 标记是否获得有效奖励
    var isComplete = false

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, ritId: String?) {
        super.onAdClose(adEcpmInfo, ritId)
        // The flag is only true if onReward with a valid reward ran before this close on the same
        // instance, so a close with no reward is logged as a failure.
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
                remark = ""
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
                remark = ""
            )
        }
    }

    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        ritId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        customData: Bundle?
    ) {
        super.onReward(adEcpmInfo, ritId, isRewardValid, rewardType, customData)
        if (isRewardValid) {
            // Only a valid reward sets the flag, and an invalid one leaves it as it was.
            isComplete = true
        }
    }
}
