/*
 * One-role variant of ThereChatActivity over the same SceneChatActivity hooks: every reply goes to
 * the first chat of the scene, and the unlock id is that chat's aiId alone. The listener and ad
 * hooks pass this activity and its adsViewModel into the two-person listeners and the generic
 * delegates.
 */
package com.quamenix.tools.ui.activity.chat

import androidx.lifecycle.Observer
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.databinding.ActivityTwoChatBinding
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog

/**
 * 双人场景聊天页（extra `SceneData`：[MultiSceneData]，一个角色）。
 */
class TwoChatActivity : SceneChatActivity<ActivityTwoChatBinding>(
    R.string.chat_two_chat_title, "解锁双人场景", "unlock_double"
) {
    override val titleView get() = binding.title
    override val backView get() = binding.back
    override val feedbackView get() = binding.feedback
    override val sendView get() = binding.send
    override val etInput get() = binding.etInput
    override val scrollView get() = binding.scrollView
    override val messageList get() = binding.messageList

    override fun getViewBinding() = ActivityTwoChatBinding.inflate(layoutInflater)

    override fun observer(function: (Any?) -> Unit): Observer<Any?> = TwoChatActivityObserverAdapter(function)

    /**
     * No counter is kept; each call returns the first chat again, or null when there are no chats.
     */
    override fun nextChat() = sceneData?.chats?.firstOrNull()

    /**
     * Gives an empty string when the first chat or its aiId is missing; the reward callback in
     * TwoChatUnlockTipListener derives the same id inline.
     */
    override fun unlockAiId(): String = sceneData?.chats?.firstOrNull()?.aiId?.toString() ?: ""

    /**
     * The reward delegate here is UnlockSureRewardAdDelegate with the AI_AGAIN_UNLOCK trigger;
     * groupId, adCount and onReward pass through unchanged.
     */
    override fun unlockRewardDelegate(groupId: String, adCount: Int, onReward: (Boolean) -> Unit): RewardAdStateDelegate =
        UnlockSureRewardAdDelegate(
            groupId, adCount, this, adsViewModel, AdTrigger.AI_AGAIN_UNLOCK.value, loadingDialog, onReward
        )

    override fun chatUnlockTipListener(type: Int, adGroupId: String) = TwoChatUnlockTipListener(type, this, adGroupId)

    override fun vipAfterUnlockTipListener(dialog: ArrearsNoticeDialog) = TwoChatVipAfterUnlockTipListener(dialog, this)

    override fun feedbackCloseAd(trigger: String) = FeedbackCloseAdDelegate(adsViewModel, trigger)
    override fun unlockCloseAd(trigger: String) = UnlockCloseAdDelegate(adsViewModel, trigger)
    override fun insufficientAmountCloseAd(trigger: String) = InsufficientAmountCloseAdDelegate(adsViewModel, trigger)
    override fun purchaseCurrencyCloseAd(trigger: String) = PurchaseCurrencyCloseAdDelegate(adsViewModel, trigger)
    override fun initDataAd(trigger: String) = InitDataAdDelegate(adsViewModel, trigger)
}
