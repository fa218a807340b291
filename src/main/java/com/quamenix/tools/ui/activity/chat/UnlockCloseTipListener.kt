/*
 * Reacts to the arrears notice dialog for the chat screen: the ad view and close callbacks do
 * nothing, and its button dismisses the dialog and opens the VIP screen.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout

import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog

class UnlockCloseTipListener(
    private val arrearsNoticeDialog: ArrearsNoticeDialog,
    private val activity: MainChatActivity
) : ArrearsNoticeDialog.TipListener {
    override fun showNativeAdView(nativeAdView: FrameLayout?) = Unit
    override fun close() = Unit

    override fun button() {
        arrearsNoticeDialog.dismiss()
        activity.startActivity(Intent(activity, VipNewActivity::class.java))
    }
}
