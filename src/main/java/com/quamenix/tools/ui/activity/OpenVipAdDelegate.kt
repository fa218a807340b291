/*
 * Rewarded-ad delegate for the open-VIP flow: when the ad closes after a valid reward, it adds to
 * the count on the activity's open-VIP dialog, using this delegate's type.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class OpenVipAdDelegate(
    adGroupId: String?,
    private val activity: ChatActivity,
    private val type: Int?,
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
     * Set in onReward when the reward is valid.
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
            // If there is no dialog, nothing is called. A null type counts as 0, so a null type
            // gives addCount(0).
            activity.openVipDialog?.addCount(type?:0)
        }
    }
}
