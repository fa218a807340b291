/*
 * Plays a rewarded unlock video whose reward type the caller picks, and logs at close whether the
 * reward came through. Unlike the chat unlock delegate it tracks success itself: onReward sets
 * isComplete and onAdClose reads it, and a failure adds no gift dialog.
 */
package com.quamenix.tools.ui.activity.chat

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class UnlockRewardAdDelegate(
    adGroupId: String, rewardType: Int, private val activity: MainChatActivity,
    ad: AdsViewModel,
    scene: String, dialog: LoadingDialog?, result: (Boolean) -> Unit
) :
    RewardAdStateDelegate(
        ad,
        scene,
        adGroupId,
        false,
        rewardType,
        dialog,
        result
    ) {

    //是否奖励成功
    var isComplete = false

    override fun onAdClose(adInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adInfo, transId)
        // isComplete is true here only if a valid onReward came before this close; nothing in this
        // class resets it.
        if (isComplete) {
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AI_RENEW_ADS_DIALOG_COMPLETE.value,
                "other", "other",
                "续费解锁弹窗",
                "解锁视频完成",
                "", "",
                "首页", ""
            )
        } else {
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AI_RENEW_ADS_DIALOG_FAIL.value,
                "other", "other",
                "续费解锁弹窗",
                "解锁失败",
                "", "",
                "首页", ""
            )
        }
    }

    override fun onReward(
        adInfo: AdEcpmInfo?,
        transId: String?,
        valid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adInfo, transId, valid, rewardType, extraInfo)
        // An invalid reward leaves the flag unchanged, so an earlier valid one still counts.
        if (valid) {
            isComplete = true
        }
    }
}
