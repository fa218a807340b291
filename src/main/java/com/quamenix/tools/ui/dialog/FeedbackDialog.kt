/*
 * Collects three optional text answers and hands them to the listener's sure() after trimming. The
 * close button dismisses the dialog and then calls close().
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.ToastUtil

/**
 * 意见反馈弹窗：想要的人物、场景、名人堂三项。全部为空时不提交。
 */
class FeedbackDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun close()
        fun sure(peopleStr: String, sceneStr: String, halloffameStr: String)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback)
        val people = findViewById<EditText>(R.id.et_people)
        val scene = findViewById<EditText>(R.id.et_scene)
        val halloffame = findViewById<EditText>(R.id.et_halloffame)
        findViewById<TextView>(R.id.sure).setOnClickListener {
            // Trimming first means a field holding only spaces counts as empty. The listener gets
            // "cat" for "  cat ", without the surrounding whitespace.
            val peopleStr = people.text.toString().trim()
            val sceneStr = scene.text.toString().trim()
            val halloffameStr = halloffame.text.toString().trim()
            // The dialog stays open after the toast so the user can fill in a field. Only a submit
            // with at least one non-blank field dismisses the dialog and reports to the listener.
            if (peopleStr.isEmpty() && sceneStr.isEmpty() && halloffameStr.isEmpty()) {
                ToastUtil.showMessage("请至少填写一项")
                return@setOnClickListener
            }
            dismiss()
            tipListener?.sure(peopleStr, sceneStr, halloffameStr)
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }
}
