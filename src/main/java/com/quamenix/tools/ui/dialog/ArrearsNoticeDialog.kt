/*
 * Shows a full-screen notice with one action button, a close button and a slot for a native ad.
 * Each tap only forwards to the listener set through setTipListener.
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
 * 解锁到期提醒弹窗：引导开通会员。button() 由监听者自己关闭弹窗；关闭按钮先关闭弹窗再回调 close()。
 */
class ArrearsNoticeDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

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
        setContentView(R.layout.dialog_arrears_notice)
        findViewById<TextView>(R.id.button).setOnClickListener { tipListener?.button() }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        // The slot is handed out only here, in onCreate, so setTipListener must be called before
        // show() for the listener to get it. Taps read the listener at the moment they happen.
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
