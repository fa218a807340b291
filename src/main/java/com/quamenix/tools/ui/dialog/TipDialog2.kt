package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator

/**
 * 看广告解锁弹窗：需看满 adCount 个激励视频。
 *
 * One ad group id is made per dialog and passed with every lookAds. Each finished ad is counted
 * through lookAdsAdd(); when the count reaches adCount the dialog closes and completeLookAds runs.
 */
class TipDialog2(
    context: Context,
    private val title: String,
    private val content: String,
    private val adCount: Int
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun close()
        fun lookAds(groupId: String)
        fun completeLookAds(groupId: String)
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null
    private val groupId: String = AdIdGenerator.generateIdForAdGroupId()
    private var watched = 0
    private var button: TextView? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip2)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = content
        button = findViewById(R.id.button)
        updateButton()
        button?.setOnClickListener { tipListener?.lookAds(groupId) }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }

    /** Counts one finished ad. */
    fun lookAdsAdd() {
        watched++
        updateButton()
        if (watched >= adCount) {
            dismiss()
            tipListener?.completeLookAds(groupId)
        }
    }

    private fun updateButton() {
        button?.text = "看视频解锁（$watched/$adCount）"
    }
}
