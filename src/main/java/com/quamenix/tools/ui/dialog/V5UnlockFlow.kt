package com.quamenix.tools.ui.dialog

import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.data.model.remote.unlock.V5UnlockOptionData
import com.quamenix.tools.ui.activity.CurrencyActivity
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.ui.activity.harem.HaremGameListActivity
import com.quamenix.tools.viewmodel.harem.HaremViewModel

/**
 * 统一解锁流程（V5UnlockManager 使用），经 [viewModel] 走服务端，同 HaremGameListActivity。
 *
 * A VIP user consumes at once ("vip", no ads). Everyone else first gets the server's options
 * (v5UnlockOptions) and a GlobalUnlockDialog: the ad button asks for the number of reward ads that
 * the unlock config of [unlock]'s entryCode sets (`adCount`, 1 when there is no config), the coin
 * button shows when the server offers coins. The last ad or the coin button sends v5UnlockConsume;
 * the server's grant closes the dialog and is handed on (its operation id becomes
 * [lastOperationId]). Coins short (the option disabled, or 609) toasts and opens CurrencyActivity.
 * Closing the dialog ends the flow without a grant (and shows the close interstitial). When
 * [owner] is destroyed the dialog is dismissed and the flow stops.
 */
class V5UnlockFlow(
    private val host: BaseActivity<*, *>,
    private val viewModel: HaremViewModel,
    owner: LifecycleOwner
) {
    /** True from unlock() until the grant is handed on or the dialog is closed. */
    var isRunning: Boolean = false
        private set

    /** Operation id of the last grant; "" until one is made. */
    var lastOperationId: String = ""
        private set

    private var dialog: GlobalUnlockDialog? = null

    /** True while this flow's options or consume request is in flight. */
    private var waiting = false
    private var onOptions: (List<V5UnlockOptionData>) -> Unit = {}
    private var onGrant: (UnlockGrant) -> Unit = {}

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                dialog?.dismiss()
                dialog = null
                isRunning = false
            }
        })
        // The view model is the host's: values an earlier flow left arrive here at once, and are
        // ignored as nothing is waiting yet.
        viewModel.v5UnlockOptionsResult.observe(owner) { if (waiting) { waiting = false; onOptions(it) } }
        viewModel.v5UnlockConsumeResult.observe(owner) {
            if (!waiting) return@observe
            waiting = false
            dialog?.dismiss()
            dialog = null
            onGrant(it)
        }
        viewModel.apiException.observe(owner) {
            if (waiting && it.code == MainChatActivity.CODE_COIN_SHORT) { waiting = false; showCoinShort() }
        }
        viewModel.errorState.observe(owner) {
            if (!waiting) return@observe
            waiting = false
            ToastUtil.showMessage(it)
            if (dialog == null) isRunning = false
        }
    }

    fun unlock(
        entryCode: String,
        aiId: Int?,
        resourceId: String,
        title: String,
        desc: String,
        adTrigger: String,
        onUnlocked: (UnlockGrant) -> Unit
    ) {
        isRunning = true
        waiting = true
        onGrant = {
            lastOperationId = it.operationId
            isRunning = false
            onUnlocked(it)
        }
        val consume = { type: String, adGroupId: String? ->
            waiting = true
            viewModel.v5UnlockConsume(entryCode, aiId, resourceId, type, adGroupId)
        }
        if (App.isVIP()) {
            consume("vip", null)
            return
        }
        onOptions = { options -> showDialog(options, entryCode, title, desc, adTrigger, consume) }
        viewModel.v5UnlockOptions(entryCode, aiId, resourceId)
    }

    private fun showDialog(
        options: List<V5UnlockOptionData>,
        entryCode: String,
        title: String,
        desc: String,
        adTrigger: String,
        consume: (String, String?) -> Unit
    ) {
        val coinOption = options.firstOrNull { it.type == "coin" }
        val adCount = if (options.any { it.type == "ad" }) AppDataManager.getUnlockConfigByCode(entryCode)?.adCount ?: 1 else 0
        val unlockDialog = GlobalUnlockDialog(
            host, title, desc, adCount, if (coinOption != null) HaremGameListActivity.UNLOCK_COIN_PRICE else 0
        )
        dialog = unlockDialog
        unlockDialog.setTipListener(object : GlobalUnlockDialog.TipListener {
            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                nativeAdView ?: return
                AdShowManager.showNativeAd(
                    host,
                    nativeAdView,
                    object : NativeAdStateDelegate(App.adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value) {},
                    App.isVIP()
                )
            }

            override fun payCoin() {
                val coin = coinOption ?: return
                if (waiting) return
                when {
                    coin.enabled -> consume("coin", null)
                    coin.disabledReasonCode == HaremGameListActivity.REASON_COIN_SHORT -> showCoinShort()
                    else -> ToastUtil.showMessage("当前无法使用该方式解锁")
                }
            }

            override fun lookAds(groupId: String) {
                if (waiting) return
                AdShowManager.showRewardAd(
                    host,
                    object : RewardAdStateDelegate(
                        adsViewModel = App.adsViewModel,
                        triggerValue = adTrigger,
                        adGroupId = groupId,
                        loadingDialog = host.loadingDialog,
                        callback = { rewarded -> if (rewarded) unlockDialog.lookAdsAdd() }
                    ) {},
                    false
                )
            }

            override fun completeLookAds(groupId: String) = consume("ad", groupId)

            override fun close() {
                dialog = null
                isRunning = false
                AdShowManager.showIntersAd(
                    host,
                    object : IntersAdStateDelegate(App.adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value) {},
                    App.isVIP()
                )
            }
        })
        unlockDialog.show()
    }

    /** 心动币不足：提示后去充值。 */
    private fun showCoinShort() {
        ToastUtil.showMessage("心动币不足，请先充值")
        host.startActivity(Intent(host, CurrencyActivity::class.java))
    }
}
