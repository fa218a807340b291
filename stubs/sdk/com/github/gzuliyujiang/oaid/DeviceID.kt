// Stand-in for the OAID library (com.github.gzuliyujiang:oaid, DeviceID), which no registry
// serves. Only getOAID(context, getter). It behaves like a device whose system has no OAID
// service: the getter receives an error on the main looper, so callers fall back to another id.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.os.Handler
import android.os.Looper

object DeviceID {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        mainHandler.post {
            getter.onOAIDGetError(UnsupportedOperationException("OAID not supported on this device"))
        }
    }
}
