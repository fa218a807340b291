/*
 * Implements the tip dialog's listener for the role center screen. Confirming closes the dialog
 * and then runs the caller's onConfirm action, and the dialog's native ad slot is filled through
 * AdShowManager under the AI_TIP_DIALOG_BOTTOM trigger, with the VIP state from App passed along.
 */
package com.quamenix.tools.ui.activity.role

import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ui.dialog.TipDialog3

/**
 * 主要是确认和原生广告回调
 */
class ConfirmDialogTipListener(private val tipDialog: TipDialog3, private val onConfirm: ()->Unit,private val activity: RoleCenterActivity) : TipDialog3.TipListener{
    override fun confirm() {
        tipDialog.dismiss()
        onConfirm()
    }

    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        // A null container skips the ad request entirely.
        nativeAdView ?: return
        AdShowManager.showNativeAd(
            activity,
            nativeAdView,
            object : NativeAdStateDelegate(
                activity.adsViewModel,
                AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ){

            },
            App.isVIP()
        )
    }

}
