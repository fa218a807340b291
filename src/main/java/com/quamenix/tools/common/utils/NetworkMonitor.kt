/*
 * Shows a toast when the device loses its default network. init registers a default-network
 * callback once, using the application context. A loss or unavailability schedules a check on the
 * main thread after a one-second delay. If a network becomes available first, the pending check is
 * cancelled, so brief network switches produce no toast. The check queries NetworkUtil again
 * before showing the message.
 */
package com.quamenix.tools.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

import com.quamenix.tools.R

/**
 * 网络状态监听。断开时 Toast：网络连接中断
 */
object NetworkMonitor {

    private const val OFFLINE_CONFIRM_DELAY = 1000L
    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null
    private var registered = false

    fun init(context: Context) {
        // registered becomes true only after registration succeeds, so a failed attempt lets a
        // later init try again.
        if (registered) return
        appContext = context.applicationContext
        val connectivityManager = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        try {
            connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    mainHandler.removeCallbacks(offlineCheck)
                }

                override fun onLost(network: Network) {
                    scheduleOfflineCheck()
                }

                override fun onUnavailable() {
                    scheduleOfflineCheck()
                }
            })
            registered = true
        } catch (e: Exception) {
            LogUtil.e("NetworkMonitor", "注册网络监听失败: ${e.message}")
        }
    }

    private val offlineCheck = Runnable {
        val ctx = appContext ?: return@Runnable
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            LogUtil.d("NetworkMonitor", "网络连接中断")
            ToastUtil.showMessage(R.string.network_connection_interrupted)
        }
    }

    private fun scheduleOfflineCheck() {
        // Removing first keeps at most one pending check, so repeated losses restart the
        // one-second wait instead of queuing several toasts.
        mainHandler.removeCallbacks(offlineCheck)
        mainHandler.postDelayed(offlineCheck, OFFLINE_CONFIRM_DELAY)
    }
}
