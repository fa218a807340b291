/*
 * Retention dialog whose video button and close button report to an optional listener. That
 * listener also receives the native ad container once, in onCreate.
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
 * 挽留弹窗：看视频领取奖励。lookAds() 时弹窗保持打开，奖励到账后由宿主关闭；
 * 关闭按钮先关闭再回调 close()。
 */
class RetainDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun lookAds()
        fun close()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_retain)
        // There is no dismiss here, so each tap calls lookAds() again while the dialog is still
        // up.
        findViewById<TextView>(R.id.button).setOnClickListener { tipListener?.lookAds() }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        // Set the listener before show(), or this call is skipped and the container is never
        // handed over.
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
