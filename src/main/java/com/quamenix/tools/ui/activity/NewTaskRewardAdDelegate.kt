/*
 * Gives the new-task dialog a request id once a reward ad closes with its reward granted. The ad's
 * unique id is preferred, falling back to transId. If the reward did not arrive, or both ids are
 * null or empty, the dialog is not told.
 */
package com.quamenix.tools.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.ui.dialog.NewTaskDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class NewTaskRewardAdDelegate(
    private val dialog: NewTaskDialog,
    model: AdsViewModel,
    adPlace: String,
    adGroupId: String,
    position: Int,
    loadingDialog: LoadingDialog
) : RewardAdStateDelegate(model, adPlace, adGroupId, false, position, loadingDialog) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isRewardArrived()) {
            val reqId = adEcpmInfo?.adUniqueId ?: transId
            if (!reqId.isNullOrEmpty()) {
                dialog.rewardAdComplete(reqId)
            }
        }
    }
}
