/*
 * Rewarded-ad delegate for the timer flow: after a valid reward and the ad's close, it sets the
 * activity's isRewardUp and asks the chat view model to add intimacy for its ad config. No
 * callback is handed to the base.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class TimerAdDelegate(
    adGroupId: String?,
    private val activity: ChatActivity,
    viewModel: AdsViewModel,
    adsKey: String,
    dialog: LoadingDialog?,
) : RewardAdStateDelegate(
    viewModel, adsKey, adGroupId, false, 0,
    loadingDialog = dialog,
) {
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
        // Both calls are skipped when the ad closes without a valid reward.
        if (isComplete) {
            activity.isRewardUp = true
            activity.viewModel.aiIntimacyAdd(activity.aiAdConfigId, "reward_video")
        }
    }
}
