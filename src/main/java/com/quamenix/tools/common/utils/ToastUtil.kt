package com.quamenix.tools.common.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.quamenix.tools.App

/** Short toasts on the application context; a blank message shows nothing. */
object ToastUtil {
    fun showMessage(message: String?) {
        if (message.isNullOrBlank()) return
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(@StringRes resId: Int) {
        showMessage(App.instance.getString(resId))
    }
}
