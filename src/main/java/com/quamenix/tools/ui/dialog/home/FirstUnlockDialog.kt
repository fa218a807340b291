package com.quamenix.tools.ui.dialog.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.ToastUtil

/**
 * 首次解锁弹窗：看满 adCount 个激励视频后解锁。
 *
 * lookAds() asks the host to play one ad; the host reports the result with addAds() or fail().
 * When the count is reached the dialog closes and unlocked() runs. The close button closes the
 * dialog, then calls close().
 */
class FirstUnlockDialog(context: Context, private val adCount: Int) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun lookAds()
        fun unlocked()
        fun close()
    }

    private var tipListener: TipListener? = null
    private var watched = 0
    private var progress: TextView? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_first_unlock)
        progress = findViewById(R.id.progress)
        updateProgress()
        findViewById<TextView>(R.id.button).setOnClickListener { tipListener?.lookAds() }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    /** Counts one finished ad. */
    fun addAds() {
        watched++
        updateProgress()
        if (watched >= adCount) {
            dismiss()
            tipListener?.unlocked()
        }
    }

    /** The ad did not finish; the count stays. */
    fun fail() {
        ToastUtil.showMessage("视频未看完，解锁失败")
    }

    private fun updateProgress() {
        progress?.text = "解锁进度（$watched/$adCount）"
    }
}
