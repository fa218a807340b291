/*
 * Rewarded-ad delegate for the renew-unlock dialog that records a behavior event each time the ad
 * closes: the complete trigger if a valid reward was reported, the fail trigger otherwise. The
 * dialog source reaches the base as its buttonType.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class UnlockSureDelegate(
    adGroupId: String?,
    dialogSource: Int,
    private val activity: ChatActivity,
    viewModel: AdsViewModel,
    adsKey: String,
    dialog: LoadingDialog?,
    unlockCall: ((Boolean) -> Unit)?
) : RewardAdStateDelegate(
    viewModel, adsKey, adGroupId, false, buttonType = dialogSource,
    loadingDialog = dialog,
    callback = unlockCall
) {
    /**
     * Decides which event onAdClose records. False, the default, gives the fail event.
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
        // The two behaviorAdd calls differ only in the trigger value and the fifth argument, so
        // keep the other arguments matched if one of them changes.
        if (isComplete) {
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AI_RENEW_ADS_DIALOG_COMPLETE.value,
                "other", "other", "续费解锁弹窗", "解锁视频完成",
                "", "", "首页", ""
            )
        } else {
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AI_RENEW_ADS_DIALOG_FAIL.value,
                "other", "other", "续费解锁弹窗", "解锁失败",
                "", "", "首页", ""
            )
        }
    }
}
