/*
 * Full-screen dialog that shows an intimacy gain and routes its buttons and its native ad
 * container to one optional listener. The listener field is read for the ad container only in
 * onCreate, which runs on the first show(), so setTipListener must come before show(). The click
 * handlers read the field at tap time instead.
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
 * 亲密度领取成功弹窗，显示本次增加的亲密度 num，并可再看一次视频。
 * lookAds() 时弹窗保持打开，由宿主的广告回调关闭；关闭按钮先关闭再回调 close()。
 */
class AginUnlockDialog(context: Context, private val num: String) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun lookAds()
        fun showNativeAdView(nativeAdView: FrameLayout?)
        fun close()
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agin_unlock)
        // num is shown unparsed: "5" becomes 亲密度+5.
        findViewById<TextView>(R.id.content).text = "亲密度+$num"
        findViewById<TextView>(R.id.button).setOnClickListener { tipListener?.lookAds() }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
