/*
 * Base screen for multi-role scene chats: it reads a MultiSceneData from the intent, shows user
 * and role bubbles in a scrolling list, and streams each role's reply chunk by chunk from
 * ChatViewModel. send asks the subclass for the answering role, then either calls request at once
 * or queues the message. The final-result observer completes the bubble and sends one queued
 * message, while errorState drops the reply and the queue. replyPrefix, replyView and queued are
 * the state this flow shares. Server error codes open unlock, chat-unlock or insufficient-coin
 * dialogs, whose close actions run the interstitials built by the subclass hooks; coin purchases
 * go to VipPayActivity and come back through onActivityResult.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.chat.ChatRecordData
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.manage.FeedbackManage
import com.quamenix.tools.ui.activity.VipPayActivity
import com.quamenix.tools.ui.adapter.CurrencyPackageBean
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog
import com.quamenix.tools.ui.dialog.ChatUnlockDialog
import com.quamenix.tools.ui.dialog.InsufficientAmountDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import com.quamenix.tools.viewmodel.chat.ChatViewModel

/**
 * 多人场景聊天页的共用部分（[TwoChatActivity]、[ThereChatActivity]；extra `SceneData`：[MultiSceneData]）。
 *
 * Each screen gives its own close delegates: TwoChatActivity's finish it after their interstitial
 * (closing an unlock or coin dialog leaves the scene), ThereChatActivity's keep it open. Server
 * error codes as in [MainChatActivity]. A message sent while a reply is still coming waits and goes
 * out when that reply lands, so each reply keeps its own bubble.
 *
 * @param titleRes title shown when the scene has none
 * @param unlockTitle title of the first-unlock dialog
 * @param unlockRecord record label sent when that unlock completes
 */
abstract class SceneChatActivity<VB : ViewBinding>(
    @StringRes private val titleRes: Int,
    private val unlockTitle: String,
    private val unlockRecord: String
) : BaseActivity<VB, ChatViewModel>() {
    /**
     * Built from the runtime class, so log lines carry the concrete subclass's name.
     */
    private val TAG = javaClass.simpleName

    /**
     * Read lazily from App and handed to the native-ad delegates of the unlock and
     * insufficient-amount dialogs.
     */
    val adsViewModel by lazy { App.adsViewModel }

    /**
     * Stays null when the extra is missing or of another type; initData stops early in that case
     * and also when the scene has no chats.
     */
    var sceneData: MultiSceneData? = null

    /**
     * Kept so showPurchaseCurrencyialog opens at most one at a time, and so onActivityResult can
     * close it after a paid purchase.
     */
    private var purchaseCurrencyDialog: PurchaseCurrencyDialog? = null

    /**
     * Bubble that receives the current reply's chunks. It still points at the last reply bubble
     * after that reply completes, and appendReply creates one if it is null.
     */
    private var replyView: TextView? = null

    /** The replying role's name prefix; null once the whole reply arrived (late chunks are dropped). */
    private var replyPrefix: String? = null

    /** Messages sent while a reply is still coming, each with the role that answers it. */
    private val queued = ArrayDeque<Pair<MultiSceneData.Chat, String>>()

    /**
     * Views from the subclass's binding, used by initData, initClick and the bubble helpers.
     */
    protected abstract val titleView: TextView
    protected abstract val backView: View
    protected abstract val feedbackView: View
    protected abstract val sendView: View
    protected abstract val etInput: EditText
    protected abstract val scrollView: ScrollView
    protected abstract val messageList: LinearLayout

    /** Wraps [function] in this screen's Observer class. */
    protected abstract fun observer(function: (Any?) -> Unit): Observer<Any?>

    /** The role that answers the next message; null sends nothing. */
    protected abstract fun nextChat(): MultiSceneData.Chat?

    /** Role id(s) recorded for the first unlock. */
    protected abstract fun unlockAiId(): String

    /**
     * The reward delegate for the first-unlock dialog; onReward(true) adds one watched ad to that
     * dialog.
     */
    protected abstract fun unlockRewardDelegate(
        groupId: String, adCount: Int, onReward: (Boolean) -> Unit
    ): RewardAdStateDelegate

    /**
     * Listener for the ChatUnlockDialog of the given type; showChatUnlockDialog passes a fresh ad
     * group id each time it opens.
     */
    protected abstract fun chatUnlockTipListener(type: Int, adGroupId: String): ChatUnlockDialog.TipListener

    /**
     * Receives the dialog itself, so the subclass listener can act on it.
     */
    protected abstract fun vipAfterUnlockTipListener(dialog: ArrearsNoticeDialog): ArrearsNoticeDialog.TipListener

    /** The interstitials after the feedback, unlock, insufficient-amount and coin dialogs close, and without a scene. */
    protected abstract fun feedbackCloseAd(trigger: String): IntersAdStateDelegate
    protected abstract fun unlockCloseAd(trigger: String): IntersAdStateDelegate
    protected abstract fun insufficientAmountCloseAd(trigger: String): IntersAdStateDelegate
    protected abstract fun purchaseCurrencyCloseAd(trigger: String): IntersAdStateDelegate
    protected abstract fun initDataAd(trigger: String): IntersAdStateDelegate

    /** 反馈弹窗关闭时放插屏 */
    private val feedbackListener = object : FeedbackManage.FeedbackListener {
        // Nothing happens when the dialog opens, and sure ignores the entered text; only closing
        // plays an ad.
        override fun show() {}

        override fun close() {
            AdShowManager.showIntersAd(
                this@SceneChatActivity,
                feedbackCloseAd(AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                App.isVIP()
            )
        }

        override fun sure(peopleStr: String, sceneStr: String, halloffameStr: String) {}
    }

    override fun getViewModelClass() = ChatViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // Values that are not ChatRecordData are ignored. Chunks are appended only while
        // replyPrefix is set, which is between request and the reply's final result or error.
        viewModel.chatCompletionsChunk.observe(this, observer { value ->
            val chunk = value as? ChatRecordData ?: return@observer
            if (replyPrefix != null) appendReply(chunk.content.orEmpty())
        })
        // Posted chunks may merge or come late: the bubble keeps the assembled reply.
        viewModel.singleChatCompletionsResult.observe(this) {
            // The full result replaces the streamed text. With the prefix "A：" and the result
            // "hi", the bubble reads "A：hi" whatever chunks came before.
            replyView?.text = replyPrefix.orEmpty() + it
            replyPrefix = null
            // Posted behind the reply's late chunks, so they are dropped rather than land in the next bubble.
            messageList.post { queued.removeFirstOrNull()?.let { (chat, text) -> request(chat, text) } }
        }
        // A refused or failed message ends its reply; the messages queued behind it are not sent.
        viewModel.errorState.observe(this) {
            replyPrefix = null
            queued.clear()
        }
        // A recorded ad unlock only shows a toast; the user sends the next message again.
        viewModel.contentAiAdUnlockDetailAddResult.observe(this, observer {
            ToastUtil.showMessage("解锁成功，继续聊天吧")
        })
        // The loading dialog is closed for every code. Locked and relocked chats open the ad
        // unlock, expired ones ChatUnlockDialog of type 0, a coin shortage the insufficient-amount
        // dialog, and any other code shows the server message.
        viewModel.apiException.observe(this) {
            dismissLoadingDialog()
            LogUtil.d(TAG, "apiException: ${it.code} ${it.msg}")
            when (it.code) {
                MainChatActivity.CODE_CHAT_LOCKED, MainChatActivity.CODE_CHAT_RELOCK -> showUnlockDialog()
                MainChatActivity.CODE_CHAT_EXPIRED -> showChatUnlockDialog(0)
                MainChatActivity.CODE_COIN_SHORT -> showInsufficientAmountDialog()
                else -> ToastUtil.showMessage(it.msg)
            }
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        // as? turns a missing extra, or one of another type, into null instead of throwing.
        sceneData = intent.getSerializableExtra("SceneData") as? MultiSceneData
        // Without a scene there is nobody to chat with: an interstitial (TwoChatActivity's closes the page).
        if (sceneData?.chats.isNullOrEmpty()) {
            ToastUtil.showMessage("场景不存在")
            AdShowManager.showIntersAd(
                this, initDataAd(AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value), App.isVIP()
            )
            // Returning here skips the title and the feedback listener, so this scene never plays
            // the feedback-close interstitial.
            return
        }
        // A scene without a title shows the screen's default title.
        titleView.text = sceneData?.title ?: getString(titleRes)
        // Paired with the removal in onDestroy, so the manager does not keep this activity after
        // it is gone.
        FeedbackManage.addFeedbackListener(feedbackListener)
    }

    override fun initClick() {
        super.initClick()
        // Back only finishes the activity; no interstitial is shown.
        backView.setOnClickListener { finish() }
        feedbackView.setOnClickListener { FeedbackManage.showFeedbackDialog(this) }
        sendView.setOnClickListener { send() }
    }

    override fun onDestroy() {
        FeedbackManage.removeFeedbackListener(feedbackListener)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code that clickPackage uses. A cancelled payment or another request
        // leaves the purchase dialog open.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ToastUtil.showMessage("心动币已到账，消耗心动币即可聊天、播放语音~")
            // Dismissed without its close(): that interstitial is for a dialog closed unpaid.
            purchaseCurrencyDialog?.tipListener = null
            purchaseCurrencyDialog?.dismiss()
            // Cleared so the next showPurchaseCurrencyialog call builds a new dialog.
            purchaseCurrencyDialog = null
        }
    }

    /**
     * Blank input after trimming is ignored. When nextChat returns null the method returns before
     * the field is cleared, so the typed text stays.
     */
    private fun send() {
        val text = etInput.text.toString().trim()
        if (text.isEmpty()) return
        val chat = nextChat() ?: return
        etInput.setText("")
        addBubble(text, true)
        // The queue is checked as well as replyPrefix, so order holds. Example: m1 streams, and m2
        // is queued. m1's result clears replyPrefix but posts the drain, so an m3 sent before that
        // post runs still goes in behind m2 instead of ahead of it.
        if (replyPrefix != null || queued.isNotEmpty()) queued.addLast(chat to text) else request(chat, text)
    }

    /**
     * The prefix is set before the call, so the chunk observer accepts this reply's chunks, and
     * the new bubble starts with the role's name.
     */
    private fun request(chat: MultiSceneData.Chat, text: String) {
        replyPrefix = "${chat.aiName.orEmpty()}："
        replyView = addBubble(replyPrefix.orEmpty(), false)
        // A role without an id is sent as 0; the other arguments are the same fixed values for
        // every message.
        viewModel.singleChatCompletions(chat.aiId ?: 0, text, 1, 0.0, "", "", "")
    }

    private fun appendReply(content: String) {
        // replyView is null only before the first request; a chunk that arrives then gets its own
        // empty role bubble.
        val view = replyView ?: addBubble("", false).also { replyView = it }
        view.append(content)
        // Posted so the scroll runs after the appended text has been laid out.
        scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * Padding and margin are raw pixel values. User bubbles align to the end and role bubbles to
     * the start, and the view is returned so request can keep the reply bubble.
     */
    private fun addBubble(text: String, fromUser: Boolean): TextView {
        val view = TextView(this)
        view.text = text
        view.setTextColor(getColor(R.color.chat_text))
        view.setPadding(24, 16, 24, 16)
        view.setBackgroundResource(if (fromUser) R.drawable.chat_bg_bubble_user else R.drawable.chat_bg_bubble_ai)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = if (fromUser) Gravity.END else Gravity.START
        params.topMargin = 12
        messageList.addView(view, params)
        scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        return view
    }

    /** 首次解锁：看满广告后记一次解锁；关闭则放插屏离开。 */
    private fun showUnlockDialog() {
        // The same count goes to the dialog and to the reward delegate, so one rewarded view meets
        // the task.
        val adCount = 1
        val tipDialog = TipDialog2(this, unlockTitle, "完成观看任务，即可继续聊天", adCount)
        tipDialog.setTipListener(object : TipDialog2.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@SceneChatActivity,
                    unlockCloseAd(AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            // Each tap shows a reward ad, and only a granted reward counts toward the task.
            override fun lookAds(groupId: String) {
                AdShowManager.showRewardAd(
                    this@SceneChatActivity,
                    unlockRewardDelegate(groupId, adCount) { reward -> if (reward) tipDialog.lookAdsAdd() },
                    false
                )
            }

            override fun completeLookAds(groupId: String) {
                // Records the unlock with the subclass's role ids and label; its success toast
                // comes from the contentAiAdUnlockDetailAddResult observer.
                viewModel.contentAiAdUnlockDetailAdd(unlockAiId(), "unlock", groupId, unlockRecord)
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                // When there is no container, no native ad is loaded.
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@SceneChatActivity, nativeAdView,
                    UnlockLoadNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        tipDialog.show()
    }

    /**
     * The expired-chat code passes type 0; the subclass listener gets a new ad group id on each
     * call.
     */
    private fun showChatUnlockDialog(type: Int) {
        val dialog = ChatUnlockDialog(this, type)
        dialog.setTipListener(chatUnlockTipListener(type, AdIdGenerator.generateIdForAdGroupId()))
        dialog.show()
    }

    private fun showInsufficientAmountDialog() {
        val dialog = InsufficientAmountDialog(this)
        dialog.setTipListener(object : InsufficientAmountDialog.TipListener {
            // Opens the coin purchase dialog; this dialog is not dismissed here.
            override fun button() {
                showPurchaseCurrencyialog()
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@SceneChatActivity,
                    insufficientAmountCloseAd(AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@SceneChatActivity, nativeAdView,
                    InsufficientAmountNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        dialog.show()
    }

    /**
     * Shows the VIP notice; what its buttons do comes entirely from the subclass listener.
     */
    fun showVipDialogAfterUnlockClose() {
        val dialog = ArrearsNoticeDialog(this)
        dialog.setTipListener(vipAfterUnlockTipListener(dialog))
        dialog.show()
    }

    fun showPurchaseCurrencyialog() {
        // A dialog that is still showing is reused, so repeated taps open only one.
        if (purchaseCurrencyDialog?.isShowing == true) {
            return
        }
        purchaseCurrencyDialog = PurchaseCurrencyDialog(this)
        purchaseCurrencyDialog?.tipListener = object : PurchaseCurrencyDialog.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@SceneChatActivity,
                    purchaseCurrencyCloseAd(AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            // Selecting a package does nothing here; only clicking it starts a payment.
            override fun selectPackage(dataBean: CurrencyPackageBean?) {}

            // With a null package, priceId and price are sent as the text "null" and the title as
            // "0心动币". The result comes back under request code 1001.
            override fun clickPackage(dataBean: CurrencyPackageBean?) {
                val intent = Intent(this@SceneChatActivity, VipPayActivity::class.java)
                intent.putExtra("priceId", dataBean?.id.toString())
                intent.putExtra("price", dataBean?.price.toString())
                intent.putExtra("title", "${dataBean?.coin ?: "0"}心动币")
                intent.putExtra("purchaseSource", "V5_COIN")
                startActivityForResult(intent, 1001)
            }
        }
        purchaseCurrencyDialog?.show()
    }
}
