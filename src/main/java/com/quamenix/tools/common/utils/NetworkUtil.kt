package com.quamenix.tools.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /** True when the active network is connected. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
