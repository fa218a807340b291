/*
 * Extends the rewarded-ad state delegate so that, after the ad closes, the chat view model is
 * asked to add intimacy for the activity's ad config, but only if a valid reward was reported
 * first. Each override calls the base first, so the base behavior always runs.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class AginUnlockAdDelegate(
    adGroupId: String?,
    private val activity: ChatActivity,
    viewModel: AdsViewModel,
    adsKey: String,
    dialog: LoadingDialog?,
    unlockCall: ((Boolean) -> Unit)?
) : RewardAdStateDelegate(
    viewModel, adsKey, adGroupId, false, 0, loadingDialog = dialog,
    callback = unlockCall
) {
    /**
     * onReward sets this on a valid reward, and this class never clears it.
     */
    var isComplete: Boolean = false

    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        if (isRewardValid) {
            isComplete = true
        }
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            activity.viewModel.aiIntimacyAdd(activity.aiAdConfigId, "reward_video")
        }
    }
}
