/*
 * Rewarded-ad delegate for chat: when the ad closes after a valid reward, it sets the activity's
 * isRewardUp and asks the chat view model to add intimacy for its ad config. Only the view model,
 * ad key and loading dialog go to the base, and the other base parameters keep their defaults.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class ChatRewardAdDelegate(
    private val activity: ChatActivity,
    viewModel: AdsViewModel,
    adsKey: String,
    dialog: LoadingDialog,
) : RewardAdStateDelegate(
    viewModel, adsKey,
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
        if (isComplete) {
            activity.isRewardUp = true
            activity.viewModel.aiIntimacyAdd(activity.aiAdConfigId, "reward_video")
        }
    }
}
