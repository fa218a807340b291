/*
 * Shows a gift offer whose button only notifies the listener. Overriding dismiss() puts the close
 * callback on a single path. The close button, the listener and the platform all reach close()
 * through dismiss().
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 新人礼包弹窗。button() 由监听者关闭弹窗；close() 在任何方式关闭后回调（包括 button 之后，
 * 监听者自己区分）。
 */
class NewUserGiftDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun button()
        fun close()
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_gift)
        findViewById<TextView>(R.id.button).setOnClickListener { tipListener?.button() }
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
    }

    /**
     * super.dismiss() runs first, so close() is called while the dialog is already hiding. A
     * second dismiss() call reports close() again.
     */
    override fun dismiss() {
        super.dismiss()
        tipListener?.close()
    }
}
