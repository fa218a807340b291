/*
 * Shows the user's record with one AI, its name and intimacy value, plus a native ad slot. It
 * reports no user action back.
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
 * 恋爱记录卡片弹窗：展示与 AI 的恋爱记录（名字和亲密度），只有关闭按钮。
 */
class LoveRecordCardDialog(
    context: Context,
    private val aiName: String,
    private val intimacyValue: Int
) : Dialog(context, R.style.FullScreenDialog) {

    /**
     * This is the only callback, and closing is not reported. It must be set before show() because
     * onCreate calls it once.
     */
    interface TipListener {
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_love_record_card)
        // For aiName "Lin" and intimacyValue 120 this shows two lines: 与Lin的恋爱记录 and 亲密度：120.
        findViewById<TextView>(R.id.content).text = "与${aiName}的恋爱记录\n亲密度：$intimacyValue"
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
