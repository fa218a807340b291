/*
 * Runs the rewarded video behind the chat unlock tip and records how it ended once the ad closes.
 * The base class drives the ad and reports success through the result callback; this subclass only
 * adds work after the close.
 */
package com.quamenix.tools.ui.activity.chat

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.manage.NewUserGiftManage
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class ChatUnlockRewardAdDelegate(
    adGroupId: String, private val activity: MainChatActivity, ad: AdsViewModel,
    scene: String, dialog: LoadingDialog?, result: (Boolean) -> Unit
) :
    RewardAdStateDelegate(ad, scene, adGroupId, false, 1, dialog, result) {

    /**
     * super runs first, so the base class finishes its close handling before the outcome is read.
     */
    override fun onAdClose(adInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adInfo, transId)
        if (isRewardArrived()) {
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
            // Only a failed unlock also offers the new-user gift dialog, tagged
            // DETAIL_AD_FAIL_CHAT.
            NewUserGiftManage.showGiftDialogIfPurchasable(activity, NewUserGiftManage.DETAIL_AD_FAIL_CHAT)
        }
    }
}
