/*
 * Handles TwoChatActivity's ArrearsNoticeDialog. The native ad slot gets an AI_TIP_DIALOG_BOTTOM
 * ad, the button closes the dialog and opens VipNewActivity, and closing shows the close
 * interstitial.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout

import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog

class TwoChatVipAfterUnlockTipListener(val arrearsNoticeDialog: ArrearsNoticeDialog,val activity: TwoChatActivity) : ArrearsNoticeDialog.TipListener {

    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        AdShowManager.showNativeAd(
            activity = activity,
            container = nativeAdView!!,
            delegate = VipAfterUnlockNativeAdDelegate(
                ad = activity.adsViewModel,
                scene = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ),
            isVIP = App.isVIP()
        )
    }

    override fun button() {
        // The listener holds the dialog so it can close it before leaving for the VIP page.
        arrearsNoticeDialog.dismiss()
        activity.startActivity(Intent(activity, VipNewActivity::class.java))
    }

    override fun close() {
        // Unlike the unlock listeners, close shows the interstitial for every user and only passes
        // the VIP flag along.
        AdShowManager.showIntersAd(
            activity = activity,
            delegate = VipAfterUnlockCloseAdDelegate(
                model = activity.adsViewModel,
                trigger = AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
            ),
            isVIP = App.isVIP()
        )
    }
}
