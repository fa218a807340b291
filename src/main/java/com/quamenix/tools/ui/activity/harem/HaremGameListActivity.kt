/*
 * Drives the harem page from ViewModel results: initData requests the sleep list and, if needed,
 * the script list, and each observer nudges startGreeting, which types only once both a role and
 * cached scripts exist. Typing runs as a TypewriterRunnable posted on uiHandler, and each new
 * typing clears the previous one. A single unlockSession carries one unlock from startUnlock
 * through the options dialog, the consume request and the grant or error observers. Methods such
 * as completeUnlockStep, showCoinShort, playRewardAd and trackEvent are public, and the listener
 * and runnable objects built here receive this activity.
 */
package com.quamenix.tools.ui.activity.harem

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.harem.AiScriptItemData
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockOptionData
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.databinding.ActivityHaremGameListBinding
import com.quamenix.tools.manage.AiScriptManager
import com.quamenix.tools.ui.activity.CurrencyActivity
import com.quamenix.tools.ui.activity.role.SleepActivity
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.viewmodel.harem.HaremViewModel
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * 后宫玩法列表：顶部逐字打出的问候语（为角色生成的剧本，没有则用 AiScriptManager 的剧本模板），哄睡、打入冷宫、枕边话。
 *
 * The current harem role is the `aiId`/`aiName` extras, or else the first role of the sleep list.
 * Pillow talk is unlocked through the V5 options of [V5UnlockPoint.HAREM_PILLOW_TALK_UNLOCK]:
 * one [UnlockSession] per GlobalUnlockDialog, completed by a coin or ad consume.
 */
class HaremGameListActivity : BaseActivity<ActivityHaremGameListBinding, HaremViewModel>() {
    private val TAG = "HaremGameListActivity"

    /**
     * UNLOCK_COIN_PRICE is only the price shown in the dialog when a coin option exists; it is
     * never sent with the consume request.
     */
    companion object {
        /** 问候语剧本的场景 */
        const val SCENE_GREETING = "greeting"
        /** 枕边话剧本的场景 */
        const val SCENE_PILLOW_TALK = "pillow_talk"
        /** 心动币不足的不可用原因 */
        const val REASON_COIN_SHORT = "COIN_NOT_ENOUGH"
        /** 心动币解锁的显示价格 */
        const val UNLOCK_COIN_PRICE = 10
    }

    /**
     * 一次解锁：一个弹窗、一个解锁点。[consumed] 在服务端发出凭证后为 true，[isCompleting] 在
     * 消耗请求进行中为 true。
     */
    class UnlockSession(
        val businessCode: String,
        val resourceId: String,
        val adGroupId: String,
        val onUnlocked: (UnlockGrant) -> Unit
    ) {
        /**
         * isCompleting is set in completeUnlockStep and cleared by the consume, errorState and
         * apiException observers; consumed is set only on a grant, so after that
         * completeUnlockStep ignores the session.
         */
        var isCompleting = false
        var consumed = false
        /**
         * A non-null dialog makes showUnlockDialog ignore further option results for this session.
         */
        var dialog: GlobalUnlockDialog? = null
    }

    /**
     * Main-looper handler for the typewriter; typeScript and onDestroy clear every callback on it.
     */
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * This class clears it only in the consume-result observer; errors keep it set and only reset
     * isCompleting.
     */
    var unlockSession: UnlockSession? = null

    /**
     * Empty means no role; API calls use aiId.toIntOrNull(), so a non-numeric id becomes null, or
     * 0 in generatedScript.
     */
    private var aiId: String = ""
    private var aiName: String = ""
    /**
     * startGreeting is called from three places; this flag makes the greeting run once.
     */
    private var greetingStarted = false
    /** 当前角色已定（extras 给出，或入睡列表已返回） */
    private var roleReady = false
    /** 已向服务端要过生成剧本的场景 → 剧本到达后要继续的打字 */
    private val generateAsked = mutableMapOf<String, () -> Unit>()

    override fun getViewBinding() = ActivityHaremGameListBinding.inflate(layoutInflater)

    override fun getViewModelClass() = HaremViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // After saving the list, startGreeting is retried because the cache may only now be
        // filled.
        viewModel.aiScriptListResult.observe(this, HaremGameListObserverAdapter { value ->
            @Suppress("UNCHECKED_CAST")
            AiScriptManager.save(value as? List<AiScriptItemData>)
            startGreeting()
        })
        // The result carries the scene type; typeScript runs again with the stored onFinished, and
        // since the key is already in generateAsked it sends no new request and falls back to a
        // template if nothing was generated.
        viewModel.aiScriptGenerateResult.observe(this, HaremGameListObserverAdapter { value ->
            val sceneType = value as? String ?: return@HaremGameListObserverAdapter
            generateAsked[sceneType]?.let { typeScript(sceneType, it) }
        })
        // Extras win: the first listed role is used only when aiId is still blank. roleReady
        // becomes true even for an empty list, and then startGreeting marks the greeting started
        // while typeScript returns on the blank aiName.
        viewModel.haremSleepListResult.observe(this, HaremGameListObserverAdapter { value ->
            @Suppress("UNCHECKED_CAST")
            val first = (value as? List<HaremSleepListData>)?.firstOrNull()
            if (aiId.isBlank() && first != null) {
                aiId = first.aiId.toString()
                aiName = first.aiName.orEmpty()
            }
            roleReady = true
            startGreeting()
        })
        // A result of the wrong type becomes an empty list, so the dialog would show with adCount
        // 0 and price 0.
        viewModel.v5UnlockOptionsResult.observe(this, HaremGameListObserverAdapter { value ->
            @Suppress("UNCHECKED_CAST")
            showUnlockDialog(value as? List<V5UnlockOptionData> ?: emptyList())
        })
        // The session is cleared before onUnlocked runs, so a new startUnlock is accepted from
        // inside the callback; a grant with no open session is dropped.
        viewModel.v5UnlockConsumeResult.observe(this, HaremGameListObserverAdapter { value ->
            val grant = value as? UnlockGrant ?: return@HaremGameListObserverAdapter
            val session = unlockSession ?: return@HaremGameListObserverAdapter
            session.isCompleting = false
            session.consumed = true
            session.dialog?.dismiss()
            session.dialog = null
            unlockSession = null
            trackUnlock("unlock_success", session, "other", "解锁成功")
            session.onUnlocked(grant)
        })
        viewModel.haremColdPalaceResult.observe(this, HaremGameListObserverAdapter {
            ToastUtil.showMessage("已打入冷宫")
        })
        // Only isCompleting is reset, so the open dialog can retry the same session.
        viewModel.errorState.observe(this) {
            unlockSession?.isCompleting = false
            ToastUtil.showMessage(it)
        }
        viewModel.apiException.observe(this) {
            LogUtil.d(TAG, "apiException: ${it.code} ${it.msg}")
            val session = unlockSession
            session?.isCompleting = false
            // Only code 609 with an open session leads to showCoinShort; 609 without a session, or
            // any other code, just shows msg.
            if (it.code == 609 && session != null) {
                showCoinShort(session)
            } else {
                ToastUtil.showMessage(it.msg)
            }
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        aiId = intent.getStringExtra("aiId").orEmpty()
        aiName = intent.getStringExtra("aiName").orEmpty()
        // A role counts as ready only when the aiName extra is non-blank; otherwise the sleep-list
        // observer sets roleReady.
        roleReady = aiName.isNotBlank()
        viewModel.haremSleepList()
        // With a cache, startGreeting may still wait for the role; without one, the script-list
        // observer calls it later.
        if (AiScriptManager.hasCache()) startGreeting() else viewModel.aiScriptList()
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.sleep.setOnClickListener {
            trackEvent("harem_sleep_click", "userClick", "哄睡按钮点击", "target=sleep")
            startActivity(Intent(this, SleepActivity::class.java))
        }
        binding.coldPalace.setOnClickListener { showColdPalaceConfirm() }
        binding.pillowTalk.setOnClickListener {
            // The grant content is not used; pillow talk just types its script with an empty
            // finish action.
            startUnlock(V5UnlockPoint.HAREM_PILLOW_TALK_UNLOCK) { typeScript(SCENE_PILLOW_TALK) {} }
        }
    }

    override fun onDestroy() {
        // Callbacks are removed before super so no typing step runs after the page is destroyed.
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** 问候语只在剧本和角色都就绪后打一次。 */
    private fun startGreeting() {
        // greetingStarted is set before typing, so repeated observer calls cannot restart the
        // greeting.
        if (greetingStarted || !roleReady || !AiScriptManager.hasCache()) return
        greetingStarted = true
        typeScript(SCENE_GREETING) {
            trackEvent("harem_greeting_finish", "other", "问候语展示完成", "target=greeting")
        }
    }

    /**
     * 把 [sceneType] 为当前角色生成的剧本（先向服务端要一次；没有则用该场景的剧本模板，再没有取第一个）
     * 逐字打到问候区。没有角色时不打。
     */
    private fun typeScript(sceneType: String, onFinished: () -> Unit) {
        // With no role nothing is typed and nothing is recorded in generateAsked.
        if (aiName.isBlank()) return
        val generated = AiScriptManager.generatedScript(aiId.toIntOrNull() ?: 0, sceneType)
        // put returns the previous action, so only the first miss per scene sends a request; e.g.
        // a second greeting miss finds the key present and drops to the template below. Entries
        // are never removed.
        if (generated == null && generateAsked.put(sceneType, onFinished) == null) {
            viewModel.aiScriptGenerate(aiId, sceneType)
            return
        }
        // Falls back to the first cached item when the scene has no item of its own.
        val item = AiScriptManager.item(sceneType) ?: AiScriptManager.items().firstOrNull()
        // With no item or template this returns without typing, so onFinished is not called.
        val text = generated ?: AiScriptManager.renderTemplate(item?.template ?: return, aiName)
        // Clearing the handler drops any typing in progress; a pillow-talk typing that starts
        // mid-greeting stops it before the greeting's onFinished can run.
        uiHandler.removeCallbacksAndMessages(null)
        binding.tvGreeting.text = ""
        uiHandler.post(TypewriterRunnable(Ref.IntRef(), this, text, onFinished))
    }

    fun scrollGreetingToBottom() {
        binding.greetingScroll.fullScroll(View.FOCUS_DOWN)
    }

    private fun showColdPalaceConfirm() {
        if (aiId.isBlank()) {
            ToastUtil.showMessage("暂无可打入冷宫的角色")
            return
        }
        val confirmed = Ref.BooleanRef()
        // confirmed is handed to ColdPalaceConfirmListener; the dismiss listener logs a cancel
        // unless it holds true by the time the dialog closes.
        val dialog = TipDialog3(this, "确定把${aiName}打入冷宫吗？", "确定")
        dialog.setTipListener(ColdPalaceConfirmListener(confirmed, this, dialog) {
            viewModel.haremColdPalace(aiId)
        })
        dialog.setOnDismissListener {
            if (!confirmed.element) {
                trackEvent("cold_palace_cancel", "userClose", "打入冷宫二次确认-取消", "target=cold_palace")
            }
        }
        dialog.show()
    }

    /**
     * 解锁 [point]：VIP 直接得到凭证；其他用户先取解锁方式，再弹 GlobalUnlockDialog。
     */
    private fun startUnlock(point: V5UnlockPoint, onUnlocked: (UnlockGrant) -> Unit) {
        // Without a role the point's code serves as the resource id.
        val resourceId = aiId.ifBlank { point.code }
        // VIP users get a locally made grant with a random UUID; no session, request or tracking
        // happens.
        if (App.isVIP()) {
            onUnlocked(UnlockGrant(UUID.randomUUID().toString(), resourceId))
            return
        }
        // Only one unlock at a time: a tap while a session is open is ignored.
        if (unlockSession != null) return
        // The generated ad group id stays with the session and is sent only with ad-type consumes.
        val session = UnlockSession(point.code, resourceId, AdIdGenerator.generateIdForAdGroupId(), onUnlocked)
        unlockSession = session
        trackUnlock("unlock_request", session, "userClick", point.title)
        viewModel.v5UnlockOptions(point.code, aiId.toIntOrNull(), resourceId)
    }

    private fun showUnlockDialog(options: List<V5UnlockOptionData>) {
        val session = unlockSession ?: return
        // Results with no open session, or arriving after the dialog already exists, are ignored.
        if (session.dialog != null) return
        val adOption = options.firstOrNull { it.type == "ad" }
        val coinOption = options.firstOrNull { it.type == "coin" }
        val point = V5UnlockPoint.values().firstOrNull { it.code == session.businessCode }
        // Example: with an ad option and a config adCount of 3 the dialog shows 3; a missing
        // config or a null adCount gives 1; with no ad option it is 0.
        val adCount = if (adOption != null) AppDataManager.getUnlockConfigByCode(session.businessCode)?.adCount ?: 1 else 0
        val dialog = GlobalUnlockDialog(
            this, point?.title.orEmpty(), point?.desc.orEmpty(), adCount,
            if (coinOption != null) UNLOCK_COIN_PRICE else 0
        )
        session.dialog = dialog
        dialog.setTipListener(UnlockDialogTipListener(session, this, adOption, coinOption))
        dialog.show()
        trackUnlock("unlock_dialog_show", session, "userInto", "解锁弹窗展示")
    }

    /**
     * 用 [option] 完成解锁：发送消耗请求，凭证到达后（v5UnlockConsumeResult）关闭弹窗并继续。
     */
    fun completeUnlockStep(session: UnlockSession, option: V5UnlockOptionData) {
        if (session.isCompleting || session.consumed) return
        session.isCompleting = true
        // A null type is treated as "ad"; e.g. a "coin" option sends null as the ad group id,
        // while "ad" sends session.adGroupId.
        val type = option.type ?: "ad"
        viewModel.v5UnlockConsume(
            session.businessCode, aiId.toIntOrNull(), session.resourceId, type,
            if (type == "ad") session.adGroupId else null
        )
    }

    /**
     * Null or any other reason code gives false.
     */
    fun isCoinShortReason(code: String?): Boolean = code == REASON_COIN_SHORT

    /** 心动币不足：提示后去充值。 */
    fun showCoinShort(session: UnlockSession) {
        // The session stays open while the user goes to the recharge page.
        trackUnlock("unlock_coin_short", session, "other", "心动币不足")
        ToastUtil.showMessage("心动币不足，请先充值")
        startActivity(Intent(this, CurrencyActivity::class.java))
    }

    /** 播放激励视频，[callback] 收到奖励是否到账。 */
    fun playRewardAd(adGroupId: String, callback: (Boolean) -> Unit) {
        // Uses App.adsViewModel with the AI_HAREM_GAME_UNLOCK trigger; the final false is the
        // isShowLoadingDialog argument, as the named call in TwoChatUnlockTipListener shows.
        AdShowManager.showRewardAd(
            this,
            HaremPlayRewardAdDelegate(
                adGroupId, App.adsViewModel, AdTrigger.AI_HAREM_GAME_UNLOCK.value, loadingDialog, callback
            ),
            false
        )
    }

    fun trackEvent(eventId: String, eventType: String, title: String, content: String) {
        // Arguments are positional and follow behaviorAdd's order (trigger, resource, action,
        // name, event, desc, traceScreen, screenName, last): eventType becomes action, title
        // becomes desc, and traceScreen is "event=harem_sleep_click|target=sleep" for the sleep
        // button.
        viewModel.behaviorAdd(
            BehaviorTrigger.AI_SQUARE_EVENT.value, "other", eventType, "后宫玩法页",
            BehaviorTrigger.AI_SQUARE_EVENT.desc, title, "event=$eventId|$content", "首页", ""
        )
    }

    fun trackUnlock(eventId: String, session: UnlockSession, eventType: String, title: String) {
        // Content becomes "target=<businessCode>|resource=<resourceId>", so traceScreen ends up as
        // "event=unlock_request|target=...|resource=..." for a request.
        trackEvent(eventId, eventType, title, "target=${session.businessCode}|resource=${session.resourceId}")
    }
}
