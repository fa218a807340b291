package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.chat.ChatRecordData
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.databinding.ActivityThereChatBinding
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
 * 三人场景聊天页（extra `SceneData`：[MultiSceneData]，两个角色轮流回复）。
 *
 * The close delegates of this screen finish it after their interstitial: closing an unlock or
 * coin dialog leaves the scene. Server error codes as in [MainChatActivity].
 */
class ThereChatActivity : BaseActivity<ActivityThereChatBinding, ChatViewModel>() {
    private val TAG = "ThereChatActivity"

    val adsViewModel by lazy { App.adsViewModel }

    var sceneData: MultiSceneData? = null

    private var purchaseCurrencyDialog: PurchaseCurrencyDialog? = null

    private var replyView: TextView? = null

    /** The replying role's name prefix; null once the whole reply arrived (late chunks are dropped). */
    private var replyPrefix: String? = null

    /** 反馈弹窗关闭时放插屏（结束本页） */
    private val feedbackListener = object : FeedbackManage.FeedbackListener {
        override fun show() {}

        override fun close() {
            AdShowManager.showIntersAd(
                this@ThereChatActivity,
                FeedbackCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                App.isVIP()
            )
        }

        override fun sure(peopleStr: String, sceneStr: String, halloffameStr: String) {}
    }

    override fun getViewBinding() = ActivityThereChatBinding.inflate(layoutInflater)

    override fun getViewModelClass() = ChatViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.chatCompletionsChunk.observe(this, ThereChatActivityObserver<Any?> { value ->
            val chunk = value as? ChatRecordData ?: return@ThereChatActivityObserver
            if (replyPrefix != null) appendReply(chunk.content.orEmpty())
        })
        // Posted chunks may merge or come late: the bubble keeps the assembled reply.
        viewModel.singleChatCompletionsResult.observe(this) {
            replyView?.text = replyPrefix.orEmpty() + it
            replyPrefix = null
        }
        viewModel.contentAiAdUnlockDetailAddResult.observe(this, ThereChatActivityObserver<Any?> {
            ToastUtil.showMessage("解锁成功，继续聊天吧")
        })
        viewModel.apiException.observe(this) {
            dismissLoadingDialog()
            LogUtil.d(TAG, "apiException: ${it.code} ${it.msg}")
            when (it.code) {
                MainChatActivity.CODE_CHAT_LOCKED -> showUnlockDialog()
                MainChatActivity.CODE_CHAT_EXPIRED -> showChatUnlockDialog(0)
                MainChatActivity.CODE_COIN_SHORT -> showInsufficientAmountDialog()
                else -> ToastUtil.showMessage(it.msg)
            }
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        sceneData = intent.getSerializableExtra("SceneData") as? MultiSceneData
        // Without a scene there is nobody to chat with: an interstitial, then the page closes.
        if (sceneData?.chats.isNullOrEmpty()) {
            ToastUtil.showMessage("场景不存在")
            AdShowManager.showIntersAd(
                this, InitDataAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value), App.isVIP()
            )
            return
        }
        binding.title.text = sceneData?.title ?: getString(R.string.hosts2_there_chat_title)
        FeedbackManage.addFeedbackListener(feedbackListener)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.feedback.setOnClickListener { FeedbackManage.showFeedbackDialog(this) }
        binding.send.setOnClickListener { send() }
    }

    override fun onDestroy() {
        FeedbackManage.removeFeedbackListener(feedbackListener)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ToastUtil.showMessage("心动币已到账，消耗心动币即可聊天、播放语音~")
            purchaseCurrencyDialog?.dismiss()
            purchaseCurrencyDialog = null
        }
    }

    /** 两个角色的 id，逗号分隔，例如 "a1,a2" */
    private fun aiIds(): String =
        (sceneData?.chats?.firstOrNull()?.aiId ?: "").toString() + "," + (sceneData?.chats?.getOrNull(1)?.aiId ?: "")

    /** 已发送的消息数，用来轮流选择回复的角色 */
    private var sentCount = 0

    private fun send() {
        val text = binding.etInput.text.toString().trim()
        if (text.isEmpty()) return
        val chats = sceneData?.chats.orEmpty()
        if (chats.isEmpty()) return
        val chat = chats[sentCount++ % chats.size]
        binding.etInput.setText("")
        addBubble(text, true)
        replyPrefix = "${chat.aiName.orEmpty()}："
        replyView = addBubble(replyPrefix.orEmpty(), false)
        viewModel.singleChatCompletions(chat.aiId ?: 0, text, 1, 0.0, "", "", "")
    }

    private fun appendReply(content: String) {
        val view = replyView ?: addBubble("", false).also { replyView = it }
        view.append(content)
        binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
    }

    private fun addBubble(text: String, fromUser: Boolean): TextView {
        val view = TextView(this)
        view.text = text
        view.setTextColor(getColor(R.color.hosts2_text))
        view.setPadding(24, 16, 24, 16)
        view.setBackgroundResource(if (fromUser) R.drawable.hosts2_bg_bubble_user else R.drawable.hosts2_bg_bubble_ai)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = if (fromUser) Gravity.END else Gravity.START
        params.topMargin = 12
        binding.messageList.addView(view, params)
        binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
        return view
    }

    /** 首次解锁：看满广告后记一次解锁；关闭则放插屏离开。 */
    private fun showUnlockDialog() {
        val adCount = 1
        val tipDialog = TipDialog2(this, "解锁三人场景", "完成观看任务，即可继续聊天", adCount)
        tipDialog.setTipListener(object : TipDialog2.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@ThereChatActivity,
                    UnlockCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun lookAds(groupId: String) {
                AdShowManager.showRewardAd(
                    this@ThereChatActivity,
                    UnlockSureRewardDelegate(
                        groupId, adCount, this@ThereChatActivity, adsViewModel,
                        AdTrigger.AI_AGAIN_UNLOCK.value, loadingDialog
                    ) { isDone -> if (isDone) tipDialog.lookAdsAdd() },
                    false
                )
            }

            override fun completeLookAds(groupId: String) {
                viewModel.contentAiAdUnlockDetailAdd(aiIds(), "unlock", groupId, "unlock_triple")
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ThereChatActivity, nativeAdView,
                    UnlockLoadNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        tipDialog.show()
    }

    private fun showChatUnlockDialog(type: Int) {
        val dialog = ChatUnlockDialog(this, type)
        dialog.setTipListener(ThereChatUnlockTipListener(type, this, AdIdGenerator.generateIdForAdGroupId()))
        dialog.show()
    }

    private fun showInsufficientAmountDialog() {
        val dialog = InsufficientAmountDialog(this)
        dialog.setTipListener(object : InsufficientAmountDialog.TipListener {
            override fun button() {
                showPurchaseCurrencyialog()
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@ThereChatActivity,
                    InsufficientAmountCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@ThereChatActivity, nativeAdView,
                    InsufficientAmountNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        dialog.show()
    }

    fun showVipDialogAfterUnlockClose() {
        val dialog = ArrearsNoticeDialog(this)
        dialog.setTipListener(VipDialogAfterUnlockCloseTipListener(dialog, this))
        dialog.show()
    }

    fun showPurchaseCurrencyialog() {
        if (purchaseCurrencyDialog?.isShowing == true) {
            return
        }
        purchaseCurrencyDialog = PurchaseCurrencyDialog(this)
        purchaseCurrencyDialog?.tipListener = object : PurchaseCurrencyDialog.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@ThereChatActivity,
                    PurchaseCurrencyCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun selectPackage(dataBean: CurrencyPackageBean?) {}

            override fun clickPackage(dataBean: CurrencyPackageBean?) {
                val intent = Intent(this@ThereChatActivity, VipPayActivity::class.java)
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
