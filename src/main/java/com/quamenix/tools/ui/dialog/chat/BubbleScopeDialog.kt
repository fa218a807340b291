/*
 * Lets the user choose where a bubble applies. Both option rows go through choose(), which
 * dismisses and then passes one of the two companion constants to the callback. The close button
 * dismisses without calling it.
 */
package com.quamenix.tools.ui.dialog.chat

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R

/**
 * 气泡使用范围选择：仅当前角色（"CURRENT_AI"）或全部角色（"GLOBAL"）。选择后关闭并回调。
 */
class BubbleScopeDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    private var onConfirm: ((String) -> Unit)? = null

    fun setOnConfirm(listener: (String) -> Unit) {
        onConfirm = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bubble_scope)
        findViewById<TextView>(R.id.scopeCurrent).setOnClickListener { choose(SCOPE_CURRENT_AI) }
        findViewById<TextView>(R.id.scopeGlobal).setOnClickListener { choose(SCOPE_GLOBAL) }
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
    }

    private fun choose(type: String) {
        dismiss()
        onConfirm?.invoke(type)
    }

    /**
     * These are the only two values the callback can receive, so callers can compare against these
     * constants.
     */
    companion object {
        const val SCOPE_CURRENT_AI = "CURRENT_AI"
        const val SCOPE_GLOBAL = "GLOBAL"
    }
}
