/*
 * Listener for the love record card dialog that leaves its native ad slot empty.
 */
package com.quamenix.tools.ui.activity.chat

import android.widget.FrameLayout

import com.quamenix.tools.ui.dialog.chat.LoveRecordCardDialog

class LoveRecordCardTipListener () : LoveRecordCardDialog.TipListener {


    override fun showNativeAdView(nativeAdView: FrameLayout?) {
    }

}
