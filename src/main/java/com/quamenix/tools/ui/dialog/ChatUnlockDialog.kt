/*
 * Offers two unlock choices, a close button and a native-ad slot, and reports each choice to the
 * listener set through setTipListener. The first button's label is chosen from type.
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
 * 聊天解锁弹窗。type 0：看广告继续聊天；type 1：开通会员。button2 为心动币解锁。
 * 两个按钮都先关闭弹窗再回调；关闭按钮同样先关闭再回调 close()。
 */
class ChatUnlockDialog(context: Context, private val type: Int) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun button1()
        fun button2()
        fun close()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_unlock)
        val button1 = findViewById<TextView>(R.id.button1)
        // Any type other than 1, not just 0, gets the video label.
        button1.text = if (type == 1) "开通会员，畅聊无限" else "看视频继续聊天"
        button1.setOnClickListener {
            dismiss()
            tipListener?.button1()
        }
        findViewById<TextView>(R.id.button2).setOnClickListener {
            dismiss()
            tipListener?.button2()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        // The slot is handed out once, in onCreate, so the listener must be set before show() to
        // receive it.
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
