/*
 * Handles confirmation of the tip about unlocking a mode through tasks: it closes the tip, then
 * opens the task screen.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout

import com.quamenix.tools.ui.activity.TaskActivity
import com.quamenix.tools.ui.dialog.TipDialog3

class UnlockModelTaskTipListener(
    private val tipDialog: TipDialog3, private val activity: MainChatActivity
) : TipDialog3.TipListener {
    override fun confirm() {
        tipDialog.dismiss()
        // The tip is dismissed before the new screen is started.
        activity.startActivity(Intent(activity, TaskActivity::class.java))
    }

    override fun showNativeAdView(nativeAdView: FrameLayout?) {

    }
}
