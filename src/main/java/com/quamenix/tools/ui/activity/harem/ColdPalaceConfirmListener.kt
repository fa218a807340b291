/*
 * Handles the two callbacks of a TipDialog3 confirmation prompt. Confirming sets the shared flag,
 * records a click event, dismisses the dialog and then runs the supplied action. The native-ad
 * callback shows a bottom native ad in the slot the dialog offers.
 */
package com.quamenix.tools.ui.activity.harem

import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ui.dialog.TipDialog3
import kotlin.jvm.internal.Ref

class ColdPalaceConfirmListener(
    private val confirmed: Ref.BooleanRef,
    private val activity: HaremGameListActivity,
    private val dialog: TipDialog3,
    private val onConfirm: () -> Unit
) : TipDialog3.TipListener {

    override fun confirm() {
        confirmed.element = true
        activity.trackEvent(
            eventId = "cold_palace_confirm",
            eventType = "userClick",
            title = "打入冷宫二次确认-确定",
            content = "target=cold_palace"
        )
        // Dismiss runs before onConfirm, so the action always runs with the dialog already closed.
        dialog.dismiss()
        onConfirm()
    }

    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        // A null slot gives the ad nowhere to go, so nothing is requested.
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
}
