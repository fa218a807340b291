package com.quamenix.tools.ui.dialog.chat

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 看视频领会员弹窗：看满 needCount 个激励视频后可领取会员等级 type。
 *
 * lookAds(type) asks the host to play one ad; the host counts each finished ad with addCount(type).
 * When the count is reached the dialog closes and complete(type) runs, so the host can claim the
 * grade from the server. openVip() is the paid way; the close button closes, then calls close().
 */
class OpenVipDialog(
    context: Context,
    private val type: Int,
    private val needCount: Int
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun lookAds(type: Int)
        fun complete(type: Int)
        fun openVip()
        fun close()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null
    private var count = 0
    private var progress: TextView? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_vip)
        progress = findViewById(R.id.progress)
        updateProgress()
        findViewById<TextView>(R.id.lookAds).setOnClickListener { tipListener?.lookAds(type) }
        findViewById<TextView>(R.id.openVip).setOnClickListener {
            dismiss()
            tipListener?.openVip()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }

    /** Counts one finished ad for [type]; other types are not this dialog's. */
    fun addCount(type: Int) {
        if (type != this.type) return
        count++
        updateProgress()
        if (count >= needCount) {
            dismiss()
            tipListener?.complete(type)
        }
    }

    private fun updateProgress() {
        progress?.text = "已观看（$count/$needCount）"
    }
}
