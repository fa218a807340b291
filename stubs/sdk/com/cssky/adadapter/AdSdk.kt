// Stand-in for the unavailable ad SDK (com.cssky.adadapter): start-up of the SDK. Nothing is
// contacted; the ids are kept and the callback runs on the main looper.
package com.cssky.adadapter

import android.content.Context
import android.os.Handler
import android.os.Looper

object AdSdk {
    @Volatile
    var appId: String = ""
        private set

    @Volatile
    var isInitialized: Boolean = false
        private set

    /** Keeps [appId]/[appKey] and reports success through [callback] on the main looper. */
    fun init(context: Context, appId: String, appKey: String, callback: (Boolean) -> Unit) {
        this.appId = appId
        Handler(Looper.getMainLooper()).post {
            isInitialized = true
            callback(true)
        }
    }
}
