/*
 * Tells the user their coins are short and offers a top-up button, a close button and a native-ad
 * slot. Both buttons call dismiss() before the listener, so the dialog is already closing when the
 * listener runs.
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 心动币不足弹窗。button() 去充值；两种关闭都先关闭弹窗再回调。
 */
class InsufficientAmountDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun button()
        fun close()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_insufficient_amount)
        findViewById<TextView>(R.id.button).setOnClickListener {
            dismiss()
            tipListener?.button()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        // This runs once per onCreate, so the listener must be set before show() to get the ad
        // container.
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
