/*
 * Asks the user to confirm a coin purchase of a named bubble. Both callbacks are optional and are
 * stored until onCreate. Confirm dismisses first and then invokes onConfirm, while the close
 * button only dismisses and reports nothing.
 */
package com.quamenix.tools.ui.dialog.chat

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 气泡购买确认弹窗：确认后关闭并回调 onConfirm。
 */
class BubbleBuyDialog(
    context: Context,
    private val name: String,
    private val priceCoin: Int
) : Dialog(context, R.style.FullScreenDialog) {

    private var onConfirm: (() -> Unit)? = null
    private var showNativeAdView: ((FrameLayout?) -> Unit)? = null

    fun setOnConfirm(listener: () -> Unit) {
        onConfirm = listener
    }

    /** Receives the native ad container once the dialog is created. */
    fun setShowNativeAdView(listener: (FrameLayout?) -> Unit) {
        showNativeAdView = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bubble_buy)
        // For name "Pink" and priceCoin 30 the text reads 确定花费30心动币购买「Pink」吗？; both values are
        // shown as given.
        findViewById<TextView>(R.id.content).text = "确定花费${priceCoin}心动币购买「$name」吗？"
        findViewById<TextView>(R.id.button).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        // Read only here, so setShowNativeAdView must be called before the first show().
        showNativeAdView?.invoke(findViewById(R.id.nativeAdView))
    }
}
