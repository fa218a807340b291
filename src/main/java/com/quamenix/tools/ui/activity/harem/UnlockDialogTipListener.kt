/*
 * Handles the unlock dialog's buttons for one UnlockSession. The coin and ad buttons each log a
 * click and, when allowed, pass their matching option to completeUnlockStep. The ad path does this
 * only after a reward ad reports completion. Both buttons do nothing when their option is null or
 * the session is already completing. Closing an unconsumed session detaches it from the activity,
 * and for the pillow-talk unlock point it also shows an interstitial ad.
 */
package com.quamenix.tools.ui.activity.harem

import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.unlock.V5UnlockOptionData
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog

class UnlockDialogTipListener(
    private val session: HaremGameListActivity.UnlockSession,
    private val activity: HaremGameListActivity,
    private val adOption: V5UnlockOptionData?,
    private val coinOption: V5UnlockOptionData?
) : GlobalUnlockDialog.TipListener {
    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        nativeAdView ?: return
        AdShowManager.showNativeAd(
            activity,
            nativeAdView,
            object : NativeAdStateDelegate(
                adsViewModel = App.adsViewModel,
                triggerValue = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ) {},
            isVIP = App.isVIP()
        )
    }

    override fun payCoin() {
        val coin = coinOption ?: return
        if (session.isCompleting) return
        activity.trackUnlock("unlock_coin_click", session, "userClick", "心动币解锁按钮点击")
        // A disabled coin option never unlocks. The activity decides whether its reason code means
        // a coin shortage, which opens the coin-short flow; any other reason shows a generic
        // toast.
        if (!coin.enabled) {
            if (activity.isCoinShortReason(coin.disabledReasonCode)) {
                activity.showCoinShort(session)
            } else {
                ToastUtil.showMessage("当前无法使用该方式解锁")
            }
            return
        }
        activity.completeUnlockStep(session, coin)
    }

    override fun lookAds(groupId: String) {
        val ad = adOption ?: return
        if (session.isCompleting) return
        activity.trackUnlock("unlock_ad_click", session, "userClick", "看广告解锁按钮点击")
        // The ad group comes from the session, not from the groupId the dialog passes in. A false
        // result leaves the dialog and session as they are.
        activity.playRewardAd(session.adGroupId) { completed ->
            if (completed) activity.completeUnlockStep(session, ad)
        }
    }

    /**
     * Completion is handled in the playRewardAd callback above, so this callback does nothing.
     */
    override fun completeLookAds(groupId: String) = Unit

    override fun close() {
        val consumed = session.consumed
        // Only an unconsumed session is cleared. A consumed one keeps its dialog reference and
        // stays set on the activity.
        if (!consumed) {
            session.dialog = null
            activity.unlockSession = null
        }
        if (!consumed &&
            session.businessCode == V5UnlockPoint.HAREM_PILLOW_TALK_UNLOCK.code
        ) {
            AdShowManager.showIntersAd(
                activity,
                object : IntersAdStateDelegate(
                    adsViewModel = App.adsViewModel,
                    triggerValue = AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                ) {},
                isVIP = App.isVIP()
            )
        }
    }
}
