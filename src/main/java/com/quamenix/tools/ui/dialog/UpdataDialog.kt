/*
 * Shows update notes with an update button and a close button. Each button only forwards to the
 * listener set through setUpdataClickListener.
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 版本更新弹窗。按钮只回调监听者，关闭与否由监听者决定（强制更新时不可取消）。
 */
class UpdataDialog(
    context: Context,
    private val content: String?,
    private val isForceUpdate: Boolean
) : Dialog(context, R.style.FullScreenDialog) {

    interface UpdataClickListener {
        fun onClick()
        fun onClose()
    }

    private var updataClickListener: UpdataClickListener? = null

    fun setUpdataClickListener(listener: UpdataClickListener) {
        updataClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_updata)
        // With isForceUpdate set, the back key can't cancel the dialog. The close button still
        // calls onClose, so the listener decides what a forced close does.
        setCancelable(!isForceUpdate)
        // A null content shows an empty text.
        findViewById<TextView>(R.id.content).text = content.orEmpty()
        findViewById<TextView>(R.id.button).setOnClickListener { updataClickListener?.onClick() }
        findViewById<ImageView>(R.id.close).setOnClickListener { updataClickListener?.onClose() }
    }
}
