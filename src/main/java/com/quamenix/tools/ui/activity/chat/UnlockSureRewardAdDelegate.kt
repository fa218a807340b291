/*
 * Runs a rewarded ad for the renewal unlock dialog and, on close, logs a completion or failure
 * behavior event through the activity's view model. The outcome rests on isComplete, which
 * onReward sets only for a verified reward, so onReward must fire before onAdClose for completion
 * to be logged.
 */
package com.quamenix.tools.ui.activity.chat

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 续费激励视频
 */
class UnlockSureRewardAdDelegate ( adGroupId: String,amount:Int,private val activity:TwoChatActivity,model: AdsViewModel, trigger: String, mDialog: LoadingDialog, onRewardResult: (reward: Boolean) -> Unit) : RewardAdStateDelegate(
    adsViewModel = model,
    triggerValue = trigger,
    isPreAd = false,
    loadingDialog = mDialog,
    adGroupId = adGroupId,
    buttonType =  amount,
    callback = onRewardResult,
) {

    /**
     * Set only to true and never reset, so one instance stays complete after its first verified
     * reward.
     */
    var isComplete  = false
    /**
     * Unlike TwoChatUnlockRewardAdDelegate, close relies on its own isComplete flag and never offers
     * the gift dialog.
     */
    override fun onAdClose(ecpmInfo: AdEcpmInfo?, transId: String?) {
        // Base close handling runs before the event is logged.
        super.onAdClose(ecpmInfo, transId)
        if (isComplete) {
            activity.viewModel.behaviorAdd(BehaviorTrigger.AI_RENEW_ADS_DIALOG_COMPLETE.value,"other", "other", "续费解锁弹窗", "解锁视频完成",  "", "","首页", "")
        } else {
            activity.viewModel.behaviorAdd(BehaviorTrigger.AI_RENEW_ADS_DIALOG_FAIL.value,"other", "other", "续费解锁弹窗", "解锁失败",  "", "","首页", "")
        }
    }

    override fun onReward(
        ecpm: AdEcpmInfo?,
        transId: String?,
        isRewardVerify: Boolean,
        rewardAmount: Int,
        extra: Bundle?,
    ) {
        super.onReward(ecpm, transId, isRewardVerify, rewardAmount, extra)
        // An unverified reward leaves the flag false, so close logs the failure event.
        if (isRewardVerify) {
            isComplete = true
        }
    }
}
