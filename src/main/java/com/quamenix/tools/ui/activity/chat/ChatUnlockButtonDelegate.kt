/*
 * Handles the close of a rewarded ad that unlocks chat, created with button type 1. On close it
 * lets the base class run first and then asks it whether the reward arrived. It then logs a
 * completed or a failed behavior event for the renewal unlock dialog. On failure it also hands off
 * to NewUserGiftManage with the ad-fail-chat detail.
 */
package com.quamenix.tools.ui.activity.chat

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.manage.NewUserGiftManage
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 视频奖励：解锁聊天
 */
class ChatUnlockButtonDelegate(
    adGroupId: String,
    private val activity: MainChatActivity,
    adsViewModel: AdsViewModel,
    triggerValue: String,
    loadingDialog: LoadingDialog?,
    callback: (isSuccess: Boolean) -> Unit,
) : RewardAdStateDelegate(
    adsViewModel = adsViewModel,
    triggerValue = triggerValue,
    adGroupId = adGroupId,
    buttonType = 1,
    loadingDialog = loadingDialog,
    callback = callback
) {

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, ritId: String?) {
        super.onAdClose(adEcpmInfo, ritId)

        // The reward state is read only after super.onAdClose has returned.
        val rewardArrived = isRewardArrived()

        if (rewardArrived) {
            // Both branches send the same fields except trigger and event, so a completed unlock
            // and a failed one differ in analytics only by those two values.
            activity.viewModel.behaviorAdd(
                trigger = BehaviorTrigger.AI_RENEW_ADS_DIALOG_COMPLETE.value,
                resource = "other",
                action = "other",
                name = "续费解锁弹窗",
                event = "解锁视频完成",
                desc = "",
                traceScreen = "",
                screenName = "首页",
                remark = ""
            )
        } else {
            activity.viewModel.behaviorAdd(
                trigger = BehaviorTrigger.AI_RENEW_ADS_DIALOG_FAIL.value,
                resource = "other",
                action = "other",
                name = "续费解锁弹窗",
                event = "解锁失败",
                desc = "",
                traceScreen = "",
                screenName = "首页",
                remark = ""
            )

            // Only on failure is the new-user gift dialog offered, with detail "ad_fail_chat".
            // Whether it appears is up to NewUserGiftManage.
            NewUserGiftManage.showGiftDialogIfPurchasable(
                detail = NewUserGiftManage.DETAIL_AD_FAIL_CHAT,
                activity = activity
            )
        }
    }
}
