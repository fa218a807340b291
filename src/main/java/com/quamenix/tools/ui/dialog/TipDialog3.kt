/*
 * Shows a message with one labelled button, a close button and a native-ad slot. Both texts come
 * from the constructor and are set in onCreate.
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
 * 通用确认弹窗：一段提示和一个按钮。confirm() 由监听者关闭弹窗；关闭按钮只关闭弹窗。
 */
class TipDialog3(
    context: Context,
    private val content: String,
    private val buttonText: String
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun confirm()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip3)
        findViewById<TextView>(R.id.content).text = content
        val button = findViewById<TextView>(R.id.button)
        button.text = buttonText
        button.setOnClickListener { tipListener?.confirm() }
        // Closing calls no listener method, because TipListener has none for it. The host isn't
        // told that the dialog was closed.
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        // The slot is handed out once, in onCreate, so the listener must be set before show().
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
