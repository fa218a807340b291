/*
 * Rewarded-ad delegate: when the ad closes after a valid reward, it sets the chat activity's
 * isRewardUp and asks the activity's view model to add intimacy for its ad config. The base
 * callbacks run first.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class IntimacyAdDelegate(
    adGroupId: String?,
    private val activity: ChatActivity,
    viewModel: AdsViewModel,
    adsKey: String,
    dialog: LoadingDialog?,
    unlockCall: ((Boolean) -> Unit)?
) : RewardAdStateDelegate(
    viewModel, adsKey, adGroupId, false, 0,
    loadingDialog = dialog,
    callback = unlockCall
) {
    /**
     * Read by onAdClose. If the ad closes without a valid reward first, the activity is left
     * untouched.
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
            activity.isRewardUp = true
            activity.viewModel.aiIntimacyAdd(activity.aiAdConfigId, "reward_video")
        }
    }
}
