package com.quamenix.tools.ui.dialog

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
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.viewmodel.harem.HaremViewModel

/**
 * 统一解锁流程（V5UnlockManager 使用）。
 *
 * VIP users are granted at once. Everyone else gets a GlobalUnlockDialog asking for the number of
 * reward ads that the unlock config of [unlock]'s entryCode sets (`adCount`, 1 when there is no
 * config). The unlock config names no coin price, so no coin option is offered. When the last ad
 * has paid out, the dialog closes and the grant (operation id = the dialog's ad group id) is
 * handed on. Closing the dialog ends the flow without a grant (and shows the close
 * interstitial). When [owner] is destroyed the dialog is dismissed and the flow stops. [viewModel]
 * is the host's HaremViewModel as V5UnlockManager passes it; this flow sends no request of its own.
 */
class V5UnlockFlow(
    private val host: BaseActivity<*, *>,
    viewModel: HaremViewModel,
    owner: LifecycleOwner
) {
    /** True from unlock() until the grant is handed on or the dialog is closed. */
    var isRunning: Boolean = false
        private set

    /** Operation id of the last grant; "" until one is made. */
    var lastOperationId: String = ""
        private set

    private var dialog: GlobalUnlockDialog? = null

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                dialog?.dismiss()
                dialog = null
                isRunning = false
            }
        })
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
        if (App.isVIP()) {
            grant(java.util.UUID.randomUUID().toString(), resourceId, onUnlocked)
            return
        }
        val adCount = AppDataManager.getUnlockConfigByCode(entryCode)?.adCount ?: 1
        val unlockDialog = GlobalUnlockDialog(host, title, desc, adCount, 0)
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

            override fun payCoin() = Unit

            override fun lookAds(groupId: String) {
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

            override fun completeLookAds(groupId: String) {
                dialog = null
                unlockDialog.dismiss()
                grant(groupId, resourceId, onUnlocked)
            }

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

    private fun grant(operationId: String, resourceId: String, onUnlocked: (UnlockGrant) -> Unit) {
        lastOperationId = operationId
        isRunning = false
        onUnlocked(UnlockGrant(operationId, resourceId))
    }
}
