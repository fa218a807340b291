/*
 * Handles the close of a rewarded ad shown from the re-unlock dialog. onReward records in
 * isComplete whether a valid reward was granted. onAdClose runs the base close handling first,
 * then uses that flag to add intimacy, reload the character detail and close the dialog. The flag
 * only reads true if onReward with a valid reward ran before onAdClose on the same instance.
 */
package com.quamenix.tools.ui.activity.chat

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 再次解锁弹窗 --看广告
 */
class AginUnlockLookAdsDelegate(
    adGroupId: String,
    private val activity: MainChatActivity,
    private val aginUnlockDialog: AginUnlockDialog,
    adsViewModel: AdsViewModel,
    triggerValue: String,
    loadingDialog: LoadingDialog?,
    callback: (isSuccess: Boolean) -> Unit,
) : RewardAdStateDelegate(
    adsViewModel = adsViewModel,
    triggerValue = triggerValue,
    adGroupId = adGroupId,
    loadingDialog = loadingDialog,
    callback = callback
) {

    // 是否获得有效奖励
    var isComplete = false

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, ritId: String?) {
        super.onAdClose(adEcpmInfo, ritId)
        // The activity may have finished while the ad was on screen, so its view model and the
        // dialog are only used while it is still alive.
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (isComplete) {

                activity.viewModel.aiIntimacyAdd(
                    activity.aiAdConfigId,
                    "reward_video"
                )

                activity.viewModel.characterDetail(
                    aiConfigId = activity.aiAdConfigId,
                )

                // If no valid reward arrived, the dialog is left open and nothing is sent.
                aginUnlockDialog.dismiss()
            }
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
        // An invalid reward leaves isComplete as it was, and nothing here resets it to false.
        if (isRewardValid) {
            isComplete = true
        }

    }


}
