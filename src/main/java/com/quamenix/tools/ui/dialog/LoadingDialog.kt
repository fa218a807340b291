package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.quamenix.tools.R

/** A full-screen spinner shown while a request or an ad loads; it can't be cancelled by touch. */
class LoadingDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
