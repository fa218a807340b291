/*
 * Collects a new nickname from a text field and passes it to an optional listener. That listener
 * is also handed the native ad container once, in onCreate, so it must be set before show().
 */
package com.quamenix.tools.ui.dialog.chat

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.ToastUtil

/**
 * 修改称呼弹窗。sure() 由监听者关闭弹窗；空昵称不提交。关闭按钮先关闭再回调 close()。
 */
class ChangeAppellationDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    interface TipListener {
        fun sure(nicknameStr: String?)
        fun close()
        fun showNativeAdView(nativeAdView: FrameLayout?)
    }

    private var tipListener: TipListener? = null

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_appellation)
        val nickname = findViewById<EditText>(R.id.et_nickname)
        findViewById<TextView>(R.id.sure).setOnClickListener {
            // Trimming first makes input of only spaces count as empty; "  Ann " is submitted as
            // "Ann".
            val nicknameStr = nickname.text.toString().trim()
            if (nicknameStr.isEmpty()) {
                ToastUtil.showMessage("请输入昵称")
                return@setOnClickListener
            }
            // The dialog stays open here, and sure() only ever receives a non-empty trimmed string
            // despite its nullable parameter.
            tipListener?.sure(nicknameStr)
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        tipListener?.showNativeAdView(findViewById(R.id.nativeAdView))
    }
}
