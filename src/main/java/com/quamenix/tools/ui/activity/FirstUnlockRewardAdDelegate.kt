/*
 * Tracks whether a reward ad shown from the first-unlock dialog granted its reward, and reports
 * the outcome when the ad closes. onReward records a valid reward in isComplete. onAdClose then
 * reads that flag, so it relies on onReward having run first. If it has not, a finished view is
 * treated as a failure.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.ui.dialog.home.FirstUnlockDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class FirstUnlockRewardAdDelegate(
    private val mainActivity: MainActivity,
    private val dialog: FirstUnlockDialog,
    position: Int,
    model: AdsViewModel,
    adPlace: String,
    adGroupId: String,
    loadingDialog: LoadingDialog
) : RewardAdStateDelegate(model, adPlace, adGroupId, true, position, loadingDialog) {
    /**
     * Only ever set to true here and never cleared, so one instance keeps an earlier success for
     * any later ad it handles.
     */
    var isComplete = false

    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        // An invalid reward leaves the flag unchanged rather than resetting it.
        if (isRewardValid) {
            isComplete = true
        }
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        // A success logs a progress-update behavior event and advances the dialog with addAds().
        // Otherwise a failure event is logged and the dialog's fail() runs.
        if (isComplete) {
            mainActivity.viewModel.behaviorAdd(BehaviorTrigger.AI_ADS_PROGRESS_UPDATE.value, "other", "userInto", "前置广告页", "前置进度更新", "", "", "首页", "")
            dialog.addAds()
        } else {
            mainActivity.viewModel.behaviorAdd(BehaviorTrigger.AI_ADS_FAIL.value, "other", "other", "前置广告页", "解锁失败", "", "", "首页", "")
            dialog.fail()
        }
    }
}
