/*
 * Offers two ways to raise intimacy, a video or a VIP upgrade, and forwards the choice to an
 * optional listener. Each button dismisses before calling back, so this dialog is already gone
 * when the listener runs.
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
 * 亲密度说明弹窗：看视频涨亲密度或开通会员加速。两个按钮都先关闭弹窗再回调。
 */
class IntimacyExplanationDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun showNativeAdView(nativeAdView: FrameLayout?)
        fun lookAds()
        fun openVIP()
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_intimacy_explanation)
        findViewById<TextView>(R.id.lookAds).setOnClickListener {
            dismiss()
            tipListener?.lookAds()
        }
        findViewById<TextView>(R.id.openVip).setOnClickListener {
            dismiss()
            tipListener?.openVIP()
        }
        // Closing reports nothing to the listener.
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        // The listener is read once here, so it must be set before show() to get the ad container.
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
