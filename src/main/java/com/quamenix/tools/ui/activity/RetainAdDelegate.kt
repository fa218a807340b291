/*
 * Rewarded-ad delegate tied to a retain dialog held in a shared reference: if a valid reward came
 * in before the ad closes, the dialog is dismissed on close.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.ui.dialog.chat.RetainDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import kotlin.jvm.internal.Ref

class RetainAdDelegate(
    adGroupId: String,
    private val retainDialog: Ref.ObjectRef<RetainDialog>,
    viewModel: AdsViewModel,
    adsKey: String,
    dialog: LoadingDialog?,
    unlockCall: ((Boolean) -> Unit)?
) : RewardAdStateDelegate(
    viewModel, adsKey,
    adGroupId, false, 0,
    loadingDialog = dialog,
    callback = unlockCall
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
            // The ref's element is read here, at close time, so this dismisses whichever dialog
            // the caller has put in the ref by then, not one fixed at construction.
            retainDialog.element.dismiss()
        }
    }
}
