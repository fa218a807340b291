/*
 * Handles the arrears notice dialog: its button leads to the VIP screen, closing shows an
 * interstitial, and its bottom slot gets a native ad.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog

class VipAfterUnlockTipListener(
    private val arrearsNoticeDialog: ArrearsNoticeDialog,
    private val activity: MainChatActivity
) : ArrearsNoticeDialog.TipListener {

    override fun button() {
        // The notice is dismissed before the VIP screen opens; close does not dismiss it here.
        arrearsNoticeDialog.dismiss()
        activity.startActivity(
            Intent(activity, VipNewActivity::class.java)
        )
    }

    override fun close() {
        // Every close tries an interstitial, with no type check; the current VIP flag goes to
        // showIntersAd.
        AdShowManager.showIntersAd(
            activity, VipAfterUnlockCloseInterstitialDelegate(
                activity.adsViewModel,
                AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
            ), isVIP = App.isVIP()
        )
    }

    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        AdShowManager.showNativeAd(
            activity,
            nativeAdView!!,
            VipAfterUnlockNativeAdDelegate(activity.adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
            App.isVIP()
        )
    }
}
