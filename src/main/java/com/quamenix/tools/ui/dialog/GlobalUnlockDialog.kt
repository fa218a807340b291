package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator

/**
 * 通用解锁弹窗：看广告（需看满 adCount 个）或心动币解锁。coinPrice 不大于 0 时不显示心动币按钮，
 * adCount 不大于 0 时不显示广告按钮。
 *
 * One ad group id is made per dialog and passed with lookAds/completeLookAds. Each finished ad is
 * counted through lookAdsAdd(); when adCount is reached completeLookAds runs. The dialog never
 * closes itself after a choice: the listener decides.
 */
class GlobalUnlockDialog(
    context: Context,
    private val title: String,
    private val desc: String,
    private val adCount: Int,
    private val coinPrice: Int
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun showNativeAdView(nativeAdView: FrameLayout?)
        fun payCoin()
        fun lookAds(groupId: String)
        fun completeLookAds(groupId: String)
        fun close()
    }

    private var tipListener: TipListener? = null
    val groupId: String = AdIdGenerator.generateIdForAdGroupId()
    private var watched = 0
    private var adButton: TextView? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_global_unlock)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = desc
        adButton = findViewById(R.id.lookAds)
        adButton?.visibility = if (adCount > 0) View.VISIBLE else View.GONE
        updateAdButton()
        adButton?.setOnClickListener { tipListener?.lookAds(groupId) }
        val coinButton = findViewById<TextView>(R.id.payCoin)
        coinButton.visibility = if (coinPrice > 0) View.VISIBLE else View.GONE
        coinButton.text = "${coinPrice}心动币解锁"
        coinButton.setOnClickListener { tipListener?.payCoin() }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }

    /** Counts one finished ad. */
    fun lookAdsAdd() {
        watched++
        updateAdButton()
        if (watched >= adCount) {
            tipListener?.completeLookAds(groupId)
        }
    }

    private fun updateAdButton() {
        adButton?.text = "看视频解锁（$watched/$adCount）"
    }
}
