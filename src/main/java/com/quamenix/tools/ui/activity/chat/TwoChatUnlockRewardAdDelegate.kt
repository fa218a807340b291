/*
 * Reward ad delegate for TwoChatActivity's renew unlock. It fixes isPreAd false and buttonType 1
 * and hands the reward result to onRewardResult. On close, it logs completion or failure through
 * the activity's view model and offers the new-user gift on failure.
 */
package com.quamenix.tools.ui.activity.chat

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.manage.NewUserGiftManage
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 续费激励视频
 */
class TwoChatUnlockRewardAdDelegate(
    adGroupId: String,
    val activity:TwoChatActivity,
    model: AdsViewModel,
    trigger: String,
    mDialog: LoadingDialog,
    onRewardResult: (reward: Boolean) -> Unit,
) : RewardAdStateDelegate(
    adsViewModel = model,
    triggerValue = trigger,
    adGroupId = adGroupId,
    isPreAd = false,
    buttonType = 1,
    loadingDialog = mDialog,
    callback = onRewardResult,
) {

    override fun onAdClose(ecpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(ecpmInfo, transId)
        if (this.isRewardArrived()) {
            // The positional arguments follow behaviorAdd's order: trigger, resource, action,
            // name, event, desc, traceScreen, screenName, then a last empty value.
            activity.viewModel.behaviorAdd(BehaviorTrigger.AI_RENEW_ADS_DIALOG_COMPLETE.value,"other", "other", "续费解锁弹窗", "解锁视频完成",  "", "","首页", "")
        } else {
            activity.viewModel.behaviorAdd(BehaviorTrigger.AI_RENEW_ADS_DIALOG_FAIL.value,"other", "other", "续费解锁弹窗", "解锁失败",  "", "","首页", "")
            NewUserGiftManage.showGiftDialogIfPurchasable(activity, NewUserGiftManage.DETAIL_AD_FAIL_CHAT)
        }
    }
}
