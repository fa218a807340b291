/*
 * Shows a bedtime text titled with the AI's name and lets the user ask an optional listener to
 * read it aloud. It has no native ad slot, and only the close button dismisses.
 */
package com.quamenix.tools.ui.dialog.harem

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.data.model.remote.harem.HaremSleepUnlockData

/**
 * 哄睡文本弹窗：显示哄睡内容，可朗读。朗读不关闭弹窗；关闭按钮先关闭再回调 close()。
 */
class SleepDialog(context: Context, private val data: HaremSleepUnlockData) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun playVioce(content: String?)
        fun close()
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sleep)
        // A null name or content is shown as blank text rather than "null".
        findViewById<TextView>(R.id.title).text = data.aiName.orEmpty()
        findViewById<TextView>(R.id.content).text = data.content.orEmpty()
        // The raw content goes to playVioce, so the listener can receive null even though blank
        // text is shown.
        findViewById<TextView>(R.id.play).setOnClickListener { tipListener?.playVioce(data.content) }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }
}
