/*
 * Shows a task prompt whose button passes the constructor's type and taskStatus back unchanged.
 * Tapping that button doesn't close the dialog, so it stays up while the host acts. Later the host
 * reports a finished reward video through rewardAdComplete, and only that call or the close button
 * dismisses the dialog.
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 新手任务弹窗。按钮把任务类型和状态交给 sure(type, taskStatus)，由宿主决定下一步（如播放激励视频）；
 * 视频完成后宿主调用 rewardAdComplete，弹窗把事件 id 交给 adComplet 并关闭。
 */
class NewTaskDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val type: Int,
    private val taskStatus: String
) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun adComplet(eventId: String)
        fun sure(type: Int, taskStatus: String)
        fun close()
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_task)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = content
        findViewById<TextView>(R.id.button).setOnClickListener { tipListener?.sure(type, taskStatus) }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    /** Reports a finished task ad ([eventId] = the ad's unique id) and closes the dialog. */
    fun rewardAdComplete(eventId: String) {
        // The listener is called before dismiss(), so it runs while the dialog is still showing.
        tipListener?.adComplet(eventId)
        dismiss()
    }
}
