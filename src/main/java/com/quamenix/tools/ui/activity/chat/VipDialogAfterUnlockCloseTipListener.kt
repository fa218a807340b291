/*
 * Handles the three callbacks of the arrears notice dialog for the chat activity. The VIP button
 * dismisses the dialog and opens VipNewActivity. Close requests an interstitial for the
 * dialog-close trigger. showNativeAdView fills the given container with a native ad for the
 * tip-dialog-bottom trigger. Both ad requests pass App.isVIP() to AdShowManager.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog

class VipDialogAfterUnlockCloseTipListener(
    private val arrearsNoticeDialog: ArrearsNoticeDialog,
    private val activity: ThereChatActivity
) : ArrearsNoticeDialog.TipListener {
    //点击了vip
    override fun button() {
        // The dialog is dismissed before VipNewActivity starts; close() does not dismiss the
        // dialog itself.
        arrearsNoticeDialog.dismiss()
        activity.startActivity(Intent(activity, VipNewActivity::class.java))
    }

    //关闭
    override fun close() {//默认全屏插屏
        // Unlike ThereChatUnlockTipListener, closing always goes to the interstitial request.
        AdShowManager.showIntersAd(
            activity,
            object : IntersAdStateDelegate(
                adsViewModel = activity.adsViewModel,
                triggerValue = AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value,
            ) {},
            App.isVIP()
        )
    }

    //    查询原生广告
    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        // The container is asserted non-null, so a null FrameLayout from the dialog throws
        // NullPointerException here.
        AdShowManager.showNativeAd(
            activity,
            container = nativeAdView!!,
            delegate = object : NativeAdStateDelegate(
                adsViewModel = activity.adsViewModel,
                triggerValue = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ) {},
            App.isVIP()
        )
    }
}
