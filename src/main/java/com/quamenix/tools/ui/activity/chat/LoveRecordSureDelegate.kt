/*
 * Handles the close of a rewarded ad for unlocking a love record. After the base close handling,
 * it checks the reward state. A success does nothing in this method. A failure logs a love-record
 * behavior event whose traceScreen tags the current character's id and name.
 */
package com.quamenix.tools.ui.activity.chat

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 恋爱记录：广告奖励回调
 */
class LoveRecordSureDelegate(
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
    loadingDialog = loadingDialog,
    callback = callback
) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, ritId: String?) {
        super.onAdClose(adEcpmInfo, ritId)

        // 获取奖励状态
        val rewardArrived = isRewardArrived()
        if (rewardArrived) {
            // 成功
        } else {
            // If aIDetailsData is null, the string template writes the text null for both values,
            // giving "恋爱记录解锁失败-null-null".
            activity.viewModel.behaviorAdd(
                trigger = BehaviorTrigger.AI_LOVE_RECORD_EVENT.value,
                resource = "other",
                action = "other",
                name = "单人聊天页",
                event = BehaviorTrigger.AI_LOVE_RECORD_EVENT.desc,
                desc = BehaviorTrigger.AI_LOVE_RECORD_EVENT.desc,
                traceScreen = "恋爱记录解锁失败-${activity.aIDetailsData?.id}-${activity.aIDetailsData?.aiName}",
                screenName = "首页",
                remark = ""
            )
        }

    }
}
