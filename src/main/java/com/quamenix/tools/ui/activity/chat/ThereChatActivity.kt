/*
 * Three-role scene chat screen that fills SceneChatActivity's abstract hooks with its own binding
 * views, dialog listeners and ad delegates. Replies rotate over the scene's chats by counting
 * sends, and both the unlock id and the reward-unlock report name the first two chats.
 */
package com.quamenix.tools.ui.activity.chat

import androidx.lifecycle.Observer
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.databinding.ActivityThereChatBinding
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog

/**
 * 三人场景聊天页（extra `SceneData`：[MultiSceneData]，两个角色轮流回复）。
 */
class ThereChatActivity : SceneChatActivity<ActivityThereChatBinding>(
    R.string.chat_there_chat_title, "解锁三人场景", "unlock_triple"
) {
    /**
     * Each view getter reads binding on every access instead of holding a view reference.
     */
    override val titleView get() = binding.title
    override val backView get() = binding.back
    override val feedbackView get() = binding.feedback
    override val sendView get() = binding.send
    override val etInput get() = binding.etInput
    override val scrollView get() = binding.scrollView
    override val messageList get() = binding.messageList

    /** 已发送的消息数，用来轮流选择回复的角色 */
    private var sentCount = 0

    override fun getViewBinding() = ActivityThereChatBinding.inflate(layoutInflater)

    override fun observer(function: (Any?) -> Unit): Observer<Any?> = ThereChatActivityObserver(function)

    /**
     * sentCount goes up only when a chat is returned, so with two chats successive calls give
     * chats[0], chats[1], chats[0]; an empty or missing list returns null and leaves the count as
     * it was.
     */
    override fun nextChat(): MultiSceneData.Chat? {
        val chats = sceneData?.chats.orEmpty()
        if (chats.isEmpty()) return null
        return chats[sentCount++ % chats.size]
    }

    /** 两个角色的 id，逗号分隔，例如 "a1,a2" */
    override fun unlockAiId(): String =
        (sceneData?.chats?.firstOrNull()?.aiId ?: "").toString() + "," + (sceneData?.chats?.getOrNull(1)?.aiId ?: "")

    /**
     * Only groupId, adCount and onReward come from the caller; the trigger is fixed to
     * AI_AGAIN_UNLOCK and the activity's own loading dialog is used.
     */
    override fun unlockRewardDelegate(groupId: String, adCount: Int, onReward: (Boolean) -> Unit): RewardAdStateDelegate =
        UnlockSureRewardDelegate(
            groupId, adCount, this, adsViewModel, AdTrigger.AI_AGAIN_UNLOCK.value, loadingDialog, onReward
        )

    override fun chatUnlockTipListener(type: Int, adGroupId: String) = ThereChatUnlockTipListener(type, this, adGroupId)

    override fun vipAfterUnlockTipListener(dialog: ArrearsNoticeDialog) = VipDialogAfterUnlockCloseTipListener(dialog, this)

    /**
     * Each hook wraps the caller's trigger in a ThereChat interstitial delegate that shares this
     * page's adsViewModel.
     */
    override fun feedbackCloseAd(trigger: String) = ThereChatFeedbackCloseAdDelegate(adsViewModel, trigger)
    override fun unlockCloseAd(trigger: String) = ThereChatUnlockCloseAdDelegate(adsViewModel, trigger)
    override fun insufficientAmountCloseAd(trigger: String) = ThereChatInsufficientAmountCloseAdDelegate(adsViewModel, trigger)
    override fun purchaseCurrencyCloseAd(trigger: String) = ThereChatPurchaseCurrencyCloseAdDelegate(adsViewModel, trigger)
    override fun initDataAd(trigger: String) = ThereChatInitDataAdDelegate(adsViewModel, trigger)
}
