// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud), which no
// registry serves. Only the members DeviceIDManager calls. It hands back a device id (the
// "box id") made on this device: a hash of ANDROID_ID, or a random UUID when there is none, kept
// in its own preferences so the id stays the same across starts.
package com.ishumei.smantifraud

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

object SmAntiFraud {
    private const val PREFS = "sm_anti_fraud_stub"
    private const val KEY_ID = "device_id"

    @Volatile
    private var serverIdCallback: IServerSmidCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Options that the real SDK sends to its server; kept here only so the caller can set them. */
    class SmOption {
        var organization: String? = null
        var appId: String? = null
        var publicKey: String? = null
        var notCollect: Set<String>? = null
    }

    /** Receives the device id, or an error code, on the main thread. */
    interface IServerSmidCallback {
        fun onSuccess(id: String)
        fun onError(errCode: Int)
    }

    @JvmStatic
    fun registerServerIdCallback(callback: IServerSmidCallback?) {
        serverIdCallback = callback
    }

    /**
     * Starts the SDK. Returns false when [option] has no organization; otherwise the device id is
     * posted to the registered callback on the main looper and true is returned.
     */
    @JvmStatic
    fun create(context: Context, option: SmOption): Boolean {
        if (option.organization.isNullOrEmpty()) return false
        val id = deviceId(context.applicationContext)
        mainHandler.post { serverIdCallback?.onSuccess(id) }
        return true
    }

    @SuppressLint("HardwareIds")
    @Synchronized
    private fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_ID, null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val seed = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString() else androidId
        val digest = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray())
        val id = "BX" + digest.joinToString("") { "%02x".format(it) }.substring(0, 40)
        prefs.edit().putString(KEY_ID, id).apply()
        return id
    }
}
