/*
 * Runs a one-to-one chat with the role whose id comes in the aiAdConfigId extra. characterDetail
 * fills the header and the saved persona. send adds the user's bubble and an empty reply bubble,
 * and streamed chunks go into that bubble until the final result replaces its text and record-id
 * tag. Server error codes reach apiException and open the matching unlock, continue or top-up
 * dialog. Voice plays through a single MediaPlayer that is released before each new clip, on a
 * stopping tap and in onDestroy. Paid extras go through reward-ad delegates, V5UnlockManager
 * grants, or VipPayActivity, whose result returns in onActivityResult.
 */
package com.quamenix.tools.ui.activity.chat

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.chat.ChatPersonaMaskData
import com.quamenix.tools.data.model.remote.chat.ChatRecordData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.databinding.ActivityMainChatBinding
import com.quamenix.tools.manage.V5UnlockManager
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.activity.VipPayActivity
import com.quamenix.tools.ui.activity.role.RoleCenterActivity
import com.quamenix.tools.ui.adapter.CurrencyPackageBean
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog
import com.quamenix.tools.ui.dialog.ChatUnlockDialog
import com.quamenix.tools.ui.dialog.InsufficientAmountDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog
import com.quamenix.tools.ui.dialog.chat.LoveRecordCardDialog
import com.quamenix.tools.viewmodel.chat.ChatViewModel
import kotlinx.coroutines.launch

/**
 * 单人聊天页：与一个角色聊天（extra `aiAdConfigId`）。
 *
 * Replies stream in through [ChatViewModel.chatCompletionsChunk] and are appended to the last AI
 * bubble. Server error codes drive the unlock dialogs: [CODE_CHAT_LOCKED] asks for the first
 * unlock (TipDialog2, ads through UnlockSureDelegate; [CODE_CHAT_RELOCK] the same through
 * UnlockRewardAdDelegate), [CODE_CHAT_EXPIRED] asks to continue (ChatUnlockDialog),
 * [CODE_COIN_SHORT] opens the insufficient-amount dialog.
 */
class MainChatActivity : BaseActivity<ActivityMainChatBinding, ChatViewModel>() {
    private val TAG = "MainChatActivity"

    companion object {
        /** 需要首次解锁聊天 */
        const val CODE_CHAT_LOCKED = 608
        /** 心动币不足 */
        const val CODE_COIN_SHORT = 609
        /** 聊天次数用完，需续费解锁 */
        const val CODE_CHAT_EXPIRED = 610
        /** 解锁已过期，需再次看广告解锁 */
        const val CODE_CHAT_RELOCK = 611
        /**
         * Request codes that onActivityResult matches: the coin payment and the persona editor.
         */
        private const val REQUEST_PAY = 1001
        private const val REQUEST_PERSONA = 1002
        /** 转账默认金额 */
        private const val DEFAULT_TRANSFER_AMOUNT = 52.0
    }

    /**
     * Resolved from App on first use and passed to every ad delegate on this page.
     */
    val adsViewModel by lazy { App.adsViewModel }

    /**
     * Stays "" when the extra is missing; roleId then gives 0.
     */
    var aiAdConfigId: String = ""

    /** 角色详情，来自 characterDetail */
    var aIDetailsData: AIDetailsData? = null

    /** 选择聊天模式的弹窗；ChangeModelTipListener 确认后关闭它 */
    var changeModelDialog: Dialog? = null

    /**
     * Kept so a paid result can close it, and so showPurchaseCurrencyialog does not stack a second
     * one.
     */
    private var purchaseCurrencyDialog: PurchaseCurrencyDialog? = null

    /** 正在接收流式回复的气泡 */
    private var replyView: TextView? = null

    /** True while a reply streams in; chunks posted after the whole reply arrived are dropped. */
    private var replyStreaming = false

    /** 本次进入只在第一次亲密度增加后弹一次再次解锁弹窗 */
    private var aginUnlockShown = false
    /**
     * Makes send request aiIntimacyAdd only on the first message of this visit.
     */
    private var intimacyAdded = false

    /** 语音播报是否已看广告开启 */
    private var voiceUnlocked = false

    /** 播放中的回复语音及其记录 id（回复气泡的 tag） */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Compared with a reply bubble's tag to tell whether a tap should stop the clip that is
     * playing.
     */
    private var currentPlayingMsgId: Any? = null

    /** 用户为本角色保存的人设，来自 characterDetail */
    private var personaMask: ChatPersonaMaskData? = null

    override fun getViewBinding() = ActivityMainChatBinding.inflate(layoutInflater)

    override fun getViewModelClass() = ChatViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // Values that are not CharacterDetailData are ignored.
        viewModel.characterDetailResult.observe(this, ObserverFunctionAdapter { value ->
            val detail = value as? CharacterDetailData ?: return@ObserverFunctionAdapter
            val data = AIDetailsData(detail.id, detail.aiName, detail.avatar, 0, detail.intimacyValue)
            aIDetailsData = data
            personaMask = detail.personaMask
            binding.roleName.text = data.aiName
            // The intimacy label resource, a space, then the value.
            binding.intimacy.text = getString(R.string.chat_intimacy) + " " + data.intimacyValue
            if (!data.avatar.isNullOrEmpty()) {
                GlideUtil.loadImage(this, data.avatar, binding.avatar)
            }
        })
        viewModel.chatCompletionsChunk.observe(this, ObserverFunctionAdapter { value ->
            val chunk = value as? ChatRecordData ?: return@ObserverFunctionAdapter
            // Chunks are appended only while a reply is streaming. The tag takes the latest
            // chunk's recordId, so the bubble ends up with the last one received.
            if (replyStreaming) {
                appendReply(chunk.content.orEmpty())
                replyView?.tag = chunk.recordId
            }
        })
        // Posted chunks may merge or come late: the bubble keeps the assembled reply and its record
        // id. A refused message ends with an empty reply, whose bubble goes.
        viewModel.singleChatCompletionsResult.observe(this) {
            // Ends streaming before anything else, so late chunks cannot add to the assembled text
            // set here.
            replyStreaming = false
            replyView?.text = it
            replyView?.tag = viewModel.replyRecordId
            if (it.isEmpty()) binding.messageList.removeView(replyView)
        }
        viewModel.chatTtsResult.observe(this) { data ->
            releaseMediaPlayer()
            if (data.fileUrl.isNullOrEmpty()) return@observe
            // Playback starts only when asynchronous preparation finishes, and clears
            // currentPlayingMsgId when the clip ends.
            mediaPlayer = MediaPlayer().apply {
                setOnPreparedListener { start() }
                setOnCompletionListener { currentPlayingMsgId = null }
                setDataSource(data.fileUrl)
                prepareAsync()
            }
        }
        // The first intimacy gain of a visit offers one more by ad; the ad's own gain does not
        // reopen the dialog.
        viewModel.aiIntimacyAddResult.observe(this) {
            binding.intimacy.text = getString(R.string.chat_intimacy) + " " + it.intimacyAfter
            if (!aginUnlockShown) {
                aginUnlockShown = true
                // A missing increase is shown as "0".
                showAginUnlockDialog(it?.intimacyAdd?.toString() ?: "0")
            }
        }
        viewModel.intimacyBoostByAdResult.observe(this) {
            ToastUtil.showMessage("亲密度提升成功")
            // The header shows the new intimacy after characterDetail is reloaded.
            viewModel.characterDetail(aiConfigId = aiAdConfigId)
        }
        viewModel.chatModeSaveResult.observe(this) {
            ToastUtil.showMessage("聊天模式已切换")
        }
        viewModel.contentAiAdUnlockDetailAddResult.observe(this) {
            ToastUtil.showMessage("解锁成功，继续聊天吧")
        }
        viewModel.errorState.observe(this) {
            dismissLoadingDialog()
            ToastUtil.showMessage(it)
        }
        // API errors end any loading dialog first; unknown codes fall back to the server message.
        viewModel.apiException.observe(this) {
            dismissLoadingDialog()
            LogUtil.d(TAG, "apiException: ${it.code} ${it.msg}")
            when (it.code) {
                CODE_CHAT_LOCKED -> showUnlockSureDialog(false)
                CODE_CHAT_RELOCK -> showUnlockSureDialog(true)
                // Type 0 is the continue-by-ad variant of the dialog.
                CODE_CHAT_EXPIRED -> showChatUnlockDialog(0)
                CODE_COIN_SHORT -> showInsufficientAmountDialog()
                else -> ToastUtil.showMessage(it.msg)
            }
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        // An id that is not a number still requests details here, but roleId sends 0 to the chat
        // calls.
        aiAdConfigId = intent.getStringExtra("aiAdConfigId").orEmpty()
        viewModel.characterDetail(aiConfigId = aiAdConfigId)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.avatar.setOnClickListener { openRoleCenter() }
        binding.roleName.setOnClickListener { openRoleCenter() }
        binding.intimacy.setOnClickListener { showIntimacyDialog() }
        binding.chatMode.setOnClickListener { showChangeModelDialog() }
        binding.loveRecord.setOnClickListener { openLoveRecord() }
        binding.voice.setOnClickListener { unlockVoice() }
        binding.lookAds.setOnClickListener { lookAdsContinue() }
        binding.transfer.setOnClickListener { transfer() }
        binding.bubble.setOnClickListener {
            startActivity(
                Intent(this, ChatBubbleSettingActivity::class.java).putExtra("aiAdConfigId", aiAdConfigId)
            )
        }
        binding.persona.setOnClickListener { openPersonaSetting() }
        binding.send.setOnClickListener { send() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // VipPayActivity sets RESULT_OK only for a paid order, so a cancelled payment leaves the
        // coin dialog open.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            ToastUtil.showMessage("心动币已到账，消耗心动币即可聊天、播放语音~")
            purchaseCurrencyDialog?.dismiss()
            purchaseCurrencyDialog = null
        } else if (requestCode == REQUEST_PERSONA && resultCode == RESULT_OK) {
            addBubble("人设已更新", true)
            // Reloads details so the next persona edit starts from the updated personaMask.
            viewModel.characterDetail(aiConfigId = aiAdConfigId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseMediaPlayer()
    }

    /**
     * For example, "42" gives 42, and "" or "abc" gives 0.
     */
    private fun roleId(): Int = aiAdConfigId.toIntOrNull() ?: 0

    private fun send() {
        val text = binding.etInput.text.toString().trim()
        // Whitespace-only input is ignored, and the field is kept.
        if (text.isEmpty()) return
        binding.etInput.setText("")
        addBubble(text, true)
        // The reply bubble exists before the request, so the first chunk has a target and a tap on
        // it can request voice.
        replyView = addReplyBubble()
        replyStreaming = true
        viewModel.singleChatCompletions(roleId(), text, 1, 0.0, "", "", "")
        // Chatting raises intimacy once per visit.
        if (!intimacyAdded) {
            // Set before the call, so a failed increase is not retried during this visit.
            intimacyAdded = true
            viewModel.aiIntimacyAdd(aiConfigId = aiAdConfigId, action = "chat")
        }
    }

    private fun appendReply(content: String) {
        // When no reply bubble exists, a plain one is made; it has no tap-to-play listener.
        val view = replyView ?: addBubble("", false).also { replyView = it }
        view.append(content)
        // Posted so the scroll runs after the new text has been laid out.
        binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
    }

    /** An empty AI reply bubble; a tap plays its voice. */
    private fun addReplyBubble() = addBubble("", false).also { reply -> reply.setOnClickListener { onReplyClick(reply) } }

    /**
     * User bubbles align to the end and AI bubbles to the start; padding and margin are raw
     * pixels.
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
        binding.messageList.addView(view, params)
        binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
        return view
    }

    private fun openRoleCenter() {
        startActivity(Intent(this, RoleCenterActivity::class.java).putExtra("aiAdConfigId", aiAdConfigId))
    }

    /** 人设修改需先解锁；解锁凭证随 extra 交给 PersonaSettingActivity 保存时使用。 */
    private fun openPersonaSetting() {
        // The grant is scoped by the "persona_" key and this role. Its operation and resource ids
        // travel to PersonaSettingActivity along with the current persona texts, which are empty
        // when none was loaded.
        V5UnlockManager.unlock(this, V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER, roleId(), "persona_$aiAdConfigId") { grant ->
            val intent = Intent(this, PersonaSettingActivity::class.java)
            intent.putExtra(PersonaSettingActivity.EXTRA_AI_ROLE_ID, aiAdConfigId)
            intent.putExtra(PersonaSettingActivity.EXTRA_OPERATION_ID, grant.operationId)
            intent.putExtra(PersonaSettingActivity.EXTRA_RESOURCE_ID, grant.resourceId)
            intent.putExtra(PersonaSettingActivity.EXTRA_DESCRIPTION, personaMask?.description.orEmpty())
            intent.putExtra(PersonaSettingActivity.EXTRA_PREFERENCE, personaMask?.preference.orEmpty())
            // The result comes back under REQUEST_PERSONA in onActivityResult.
            startActivityForResult(intent, REQUEST_PERSONA)
        }
    }

    /**
     * 给角色转账：金额取输入框中的数字（没有则用默认金额），解锁后延迟提交一条转账消息。
     */
    private fun transfer() {
        // The input is read as the amount, so "20" sends 20.0, while "hi" or an empty field sends
        // the default 52.0.
        val amount = binding.etInput.text.toString().trim().toDoubleOrNull() ?: DEFAULT_TRANSFER_AMOUNT
        val remark = "送你的小心意"
        V5UnlockManager.unlock(this, V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER, roleId(), "transfer_$aiAdConfigId") { grant ->
            binding.etInput.setText("")
            addBubble("转账 ¥$amount：$remark", true)
            replyView = addReplyBubble()
            // The transfer's reply streams into this bubble through the same observers as a chat
            // reply.
            replyStreaming = true
            // lifecycleScope cancels the coroutine when the page is destroyed, so a page closed
            // during the delay does not submit.
            lifecycleScope.launch {
                submitTransferAfterDelay(viewModel, roleId(), amount, remark, grant)
            }
        }
    }

    private fun showIntimacyDialog() {
        val dialog = IntimacyExplanationDialog(this)
        // Each open of the dialog gets a new ad group id.
        dialog.setTipListener(IntimacyTipListener(this, AdIdGenerator.generateIdForAdGroupId()))
        dialog.show()
    }

    private fun showAginUnlockDialog(num: String) {
        // One group id covers every ad watched from this dialog.
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()
        val dialog = AginUnlockDialog(this, num)
        dialog.setTipListener(object : AginUnlockDialog.TipListener {
            override fun lookAds() {
                AdShowManager.showRewardAd(
                    this@MainChatActivity,
                    AginUnlockLookAdsDelegate(
                        adGroupId, this@MainChatActivity, dialog, adsViewModel,
                        AdTrigger.AI_AGAIN_LOOK.value, loadingDialog
                    ) {},
                    false
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {}

            override fun close() {}
        })
        dialog.show()
    }

    /** 恋爱记录：VIP 直接查看，其他用户看完激励视频后查看。 */
    private fun openLoveRecord() {
        // VIP users skip the ad.
        if (App.isVIP()) {
            showLoveRecordCard()
            return
        }
        AdShowManager.showRewardAd(
            this,
            LoveRecordSureDelegate(
                AdIdGenerator.generateIdForAdGroupId(), this, adsViewModel,
                AdTrigger.AI_MAIN_CHAT_LOVE_RECORD_UNLOCK.value, loadingDialog
            ) { isSuccess -> if (isSuccess) showLoveRecordCard() },
            false
        )
    }

    private fun showLoveRecordCard() {
        // Before details load, the card shows an empty name and intimacy 0.
        val dialog = LoveRecordCardDialog(this, aIDetailsData?.aiName.orEmpty(), aIDetailsData?.intimacyValue ?: 0)
        dialog.setTipListener(LoveRecordCardTipListener())
        dialog.show()
    }

    /** 语音播报：VIP 直接开启；其他用户看完激励视频后开启，放弃则提示开通会员。开启后播报最新回复。 */
    private fun unlockVoice() {
        // voiceUnlocked is a field of this instance, so a new visit asks for the ad again.
        if (App.isVIP() || voiceUnlocked) {
            voiceOn()
            return
        }
        // The last argument is the ad count, which is the same parameter showUnlockSureDialog
        // fills from config, so one ad is needed here.
        val tipDialog = TipDialog2(this, "语音播报", "完成观看任务，即可开启语音播报", 1)
        tipDialog.setTipListener(object : TipDialog2.TipListener {
            override fun close() {
                showGoVipDialog()
            }

            override fun lookAds(groupId: String) {
                // Each successful ad is counted in the dialog, and completeLookAds then turns
                // voice on.
                AdShowManager.showRewardAd(
                    this@MainChatActivity,
                    OnPlayTipClickRewardAdDelegate(groupId, adsViewModel, AdTrigger.AI_AGAIN_LOOK.value, loadingDialog) { isSuccess ->
                        if (isSuccess) tipDialog.lookAdsAdd()
                    },
                    false
                )
            }

            override fun completeLookAds(groupId: String) {
                voiceOn()
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {}
        })
        tipDialog.show()
    }

    /** 开通会员提示（放弃看视频开启语音后） */
    private fun showGoVipDialog() {
        val dialog = ArrearsNoticeDialog(this)
        dialog.setTipListener(object : ArrearsNoticeDialog.TipListener {
            override fun button() {
                dialog.dismiss()
                startActivity(Intent(this@MainChatActivity, VipNewActivity::class.java))
            }

            override fun close() {
                // Closing the notice requests an interstitial, passing the VIP state.
                AdShowManager.showIntersAd(
                    this@MainChatActivity,
                    GoVipCloseInterstitialDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                // With no container supplied, no native ad is requested.
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@MainChatActivity, nativeAdView,
                    GoVipNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        dialog.show()
    }

    /** 看视频续聊：奖励到账后记一次续聊解锁。 */
    private fun lookAdsContinue() {
        // The same group id goes to the ad delegate and to the continue-unlock record.
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()
        AdShowManager.showRewardAd(
            this,
            ChatUnlockButtonDelegate(
                adGroupId, this, adsViewModel, AdTrigger.AI_AGAIN_UNLOCK.value, loadingDialog
            ) { isSuccess ->
                if (isSuccess) {
                    viewModel.contentAiAdUnlockDetailAdd(aiAdConfigId, "continue", adGroupId, "continue_chat")
                }
            },
            false
        )
    }

    private fun voiceOn() {
        voiceUnlocked = true
        ToastUtil.showMessage("语音播报已开启")
        // Only the current reply bubble is read, and only if it already has text.
        replyView?.takeIf { it.text.isNotEmpty() }?.let { playReply(it) }
    }

    /** 点击 AI 的回复：正在播放则停止；否则非会员看完激励视频后播报这条回复。 */
    private fun onReplyClick(view: TextView) {
        // The tag comparison uses equals, so two replies with the same record id count as the same
        // clip.
        if (mediaPlayer?.isPlaying == true && currentPlayingMsgId == view.tag) {
            releaseMediaPlayer()
            currentPlayingMsgId = null
            return
        }
        // Here voice is unlocked for the whole visit, and a tap on a reply that is not playing
        // plays it.
        if (App.isVIP() || voiceUnlocked) {
            playReply(view)
            return
        }
        // For other users, each tap on a reply plays one ad; this does not set voiceUnlocked.
        AdShowManager.showRewardAd(
            this,
            OnPlayTipClickRewardAdDelegate(
                AdIdGenerator.generateIdForAdGroupId(), adsViewModel, AdTrigger.AI_AGAIN_LOOK.value, loadingDialog
            ) { isSuccess -> if (isSuccess) playReply(view) },
            false
        )
    }

    /** 用回复的记录 id 请求语音，结果由 chatTtsResult 播放。 */
    private fun playReply(view: TextView) {
        currentPlayingMsgId = view.tag
        // A null tag sends an empty record id.
        viewModel.chatTts(aiAdConfigId, view.text.toString(), view.tag?.toString().orEmpty(), "1")
    }

    private fun releaseMediaPlayer() {
        mediaPlayer?.let {
            // stop is called only on a playing player; release runs either way.
            if (it.isPlaying) it.stop()
            it.release()
        }
        mediaPlayer = null
    }

    /**
     * 聊天模式：0 日常（都可用）、1 恋爱（VIP）、2 剧情（完成任务解锁）。
     */
    private fun showChangeModelDialog() {
        // Each array index is the type that showChangeModelTip receives.
        val modes = arrayOf("日常模式", "恋爱模式", "剧情模式")
        changeModelDialog = AlertDialog.Builder(this)
            .setTitle(R.string.chat_chat_mode)
            .setItems(modes) { _, which -> showChangeModelTip(which, modes[which]) }
            .create()
        changeModelDialog?.show()
    }

    private fun showChangeModelTip(type: Int, name: String) {
        val tipDialog: TipDialog3
        when {
            // VIP users confirm any mode. Other users confirm only type 0, get the VIP offer for
            // 1, and get the task prompt for 2.
            type == 0 || App.isVIP() -> {
                tipDialog = TipDialog3(this, "确定切换为$name 吗？", "确定")
                tipDialog.setTipListener(ChangeModelTipListener(tipDialog, this, type))
            }
            type == 1 -> {
                tipDialog = TipDialog3(this, "$name 为会员专属，开通会员即可使用", "开通会员")
                tipDialog.setTipListener(UnlockModelVipTipListener(tipDialog, this))
            }
            else -> {
                tipDialog = TipDialog3(this, "完成任务即可解锁$name", "去完成")
                tipDialog.setTipListener(UnlockModelTaskTipListener(tipDialog, this))
            }
        }
        tipDialog.show()
    }

    /**
     * 解锁聊天：看满广告后记一次解锁。again 为 true 时是解锁过期后的再次解锁。关闭时会员放插屏，
     * 其他用户看到开通会员提示。
     */
    private fun showUnlockSureDialog(again: Boolean) {
        // Uses the unlock point's configured ad count, or 1 when no config is found.
        val adCount = AppDataManager.getUnlockConfigByCode(V5UnlockPoint.AI_V5_CHAT_WITH_CHARACTER.code)?.adCount ?: 1
        val tipDialog = TipDialog2(this, "解锁聊天", "完成观看任务，即可与TA聊天", adCount)
        tipDialog.setTipListener(object : TipDialog2.TipListener {
            override fun close() {
                // VIP users get an interstitial on close; other users get the VIP notice with its
                // own listener.
                if (App.isVIP()) {
                    AdShowManager.showIntersAd(
                        this@MainChatActivity,
                        UnlockCloseInterstitialDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                        App.isVIP()
                    )
                } else {
                    val notice = ArrearsNoticeDialog(this@MainChatActivity)
                    notice.setTipListener(UnlockCloseTipListener(notice, this@MainChatActivity))
                    notice.show()
                }
            }

            override fun lookAds(groupId: String) {
                // Each successful ad raises the dialog's count; completeLookAds fires once the
                // dialog has counted enough.
                val callback: (Boolean) -> Unit = { isSuccess -> if (isSuccess) tipDialog.lookAdsAdd() }
                // After an expired unlock, UnlockRewardAdDelegate plays the ads; for a first
                // unlock, UnlockSureDelegate does. Both use the same trigger and callback.
                val delegate = if (again) {
                    UnlockRewardAdDelegate(
                        groupId, adCount, this@MainChatActivity, adsViewModel,
                        AdTrigger.AI_AGAIN_UNLOCK.value, loadingDialog, callback
                    )
                } else {
                    UnlockSureDelegate(
                        groupId, adCount, this@MainChatActivity, adsViewModel,
                        AdTrigger.AI_AGAIN_UNLOCK.value, loadingDialog, callback
                    )
                }
                AdShowManager.showRewardAd(this@MainChatActivity, delegate, false)
            }

            override fun completeLookAds(groupId: String) {
                // The unlock is recorded with the group id that the dialog's ads used.
                viewModel.contentAiAdUnlockDetailAdd(aiAdConfigId, "unlock", groupId, "unlock_chat")
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@MainChatActivity, nativeAdView,
                    UnlockNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        tipDialog.show()
    }

    /**
     * 续费解锁弹窗。type 0：看广告续聊；type 1：开通会员。
     */
    private fun showChatUnlockDialog(type: Int) {
        val dialog = ChatUnlockDialog(this, type)
        // The same type picks both the dialog's layout and the listener's action.
        dialog.setTipListener(ChatUnlockTipListener(type, this, AdIdGenerator.generateIdForAdGroupId()))
        dialog.show()
    }

    /** 关闭续费弹窗后的会员提示 */
    fun showVipDialogAfterUnlockClose() {
        val dialog = ArrearsNoticeDialog(this)
        dialog.setTipListener(VipAfterUnlockTipListener(dialog, this))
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
                    this@MainChatActivity,
                    InsufficientAmountCloseInterstitialDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    this@MainChatActivity, nativeAdView,
                    InsufficientAmountNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
                    App.isVIP()
                )
            }
        })
        dialog.show()
    }

    fun showPurchaseCurrencyialog() {
        // A second request while the dialog is visible does nothing.
        if (purchaseCurrencyDialog?.isShowing == true) {
            return
        }
        purchaseCurrencyDialog = PurchaseCurrencyDialog(this)
        purchaseCurrencyDialog?.tipListener = object : PurchaseCurrencyDialog.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@MainChatActivity,
                    PurchaseCurrencyCloseInterstitialDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                    App.isVIP()
                )
            }

            // Selecting a package does nothing; only clickPackage starts a payment.
            override fun selectPackage(dataBean: CurrencyPackageBean?) {}

            override fun clickPackage(dataBean: CurrencyPackageBean?) {
                val intent = Intent(this@MainChatActivity, VipPayActivity::class.java)
                // id and price go as strings, which VipPayActivity reads with getStringExtra.
                intent.putExtra("priceId", dataBean?.id.toString())
                intent.putExtra("price", dataBean?.price.toString())
                // The title is the coin count with the currency name, or "0" when the count is
                // missing.
                intent.putExtra("title", "${dataBean?.coin ?: "0"}心动币")
                // "V5_COIN" is not the gift source, so payment does not open the gift chat.
                intent.putExtra("purchaseSource", "V5_COIN")
                // The paid result returns under REQUEST_PAY and closes this dialog in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_PAY)
            }
        }
        purchaseCurrencyDialog?.show()
    }
}
