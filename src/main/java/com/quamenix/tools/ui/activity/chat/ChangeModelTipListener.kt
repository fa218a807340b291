/*
 * Handles confirmation of a chat-mode change: closes the tip, saves the chosen mode type for the
 * current character and closes the mode picker.
 */
package com.quamenix.tools.ui.activity.chat

import android.widget.FrameLayout

import com.quamenix.tools.ui.dialog.TipDialog3

class ChangeModelTipListener(
    private val tipDialog: TipDialog3, private val activity: MainChatActivity, private val type: Int
) : TipDialog3.TipListener {
    override fun confirm() {
        tipDialog.dismiss()
        // A config id that is not a number is sent as 0.
        activity.viewModel.chatModeSave(activity.aiAdConfigId.toIntOrNull() ?: 0, type)
        activity.changeModelDialog?.dismiss()
    }

    override fun showNativeAdView(nativeAdView: FrameLayout?) {

    }
}
