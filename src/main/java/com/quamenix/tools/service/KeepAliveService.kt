/*
 * Runs a foreground service whose only content is a minimal, ongoing notification. On API 31 and
 * above, start first checks that the app looks foreground and then calls startForegroundService,
 * logging any failure instead of throwing; stop asks the system to stop the service. Each
 * onStartCommand creates the channel, promotes the service with the notification, and stops the
 * service if promotion throws.
 */
package com.quamenix.tools.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.LogUtil

/**
 * 前台保活服务
 *
 * 注意：
 * - Android 12+ 禁止后台启动前台服务，仅在应用前台时启动
 */
class KeepAliveService : Service() {
    
    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "keep_alive_channel"
        private const val CHANNEL_NAME = "后台服务"
        
        fun start(context: Context) {
            // Android 12 (API 31) 及以上需要检查应用是否在前台
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // A null ActivityManager makes foreground false, so start returns without starting
                // the service.
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                val foreground = am?.let {
                    val appTasks = it.appTasks
                    // Any existing app task counts as foreground without a check on process
                    // importance; otherwise the app's own process must report
                    // IMPORTANCE_FOREGROUND.
                    if (appTasks.isNotEmpty()) return@let true
                    @Suppress("DEPRECATION")
                    val procs = it.runningAppProcesses
                    procs?.any { process ->
                        process.processName == context.packageName &&
                            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    } == true
                } == true
                if (!foreground) {
                    LogUtil.d("KeepAliveService", "应用不在前台，跳过启动前台服务")
                    return
                }
            }
            
            // startForegroundService can still throw, for instance when the system refuses the
            // start, so the error is only logged and the caller continues.
            try {
                val intent = Intent(context, KeepAliveService::class.java)
                context.startForegroundService(intent)
            } catch (e: Exception) {
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        }
        
        fun stop(context: Context) {
            val intent = Intent(context, KeepAliveService::class.java)
            context.stopService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * This runs on every start request, so the notification is posted again each time, and the
     * fixed NOTIFICATION_ID keeps it a single notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android 14+ (API 34) 必须指定前台服务类型
        if (Build.VERSION.SDK_INT >= 34) {
            try {
                startForeground(
                    NOTIFICATION_ID,
                    createNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                )
            } catch (e: Exception) {
                // A refused start stops the service, so it does not run on unpromoted.
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
                stopSelf()
            }
        } else {
            try {
                startForeground(NOTIFICATION_ID, createNotification())
            } catch (e: Exception) {
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
                stopSelf()
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, which calls this
        // method again with a null intent that it does not read.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun createNotification(): Notification {
        // The channel must exist before a notification is posted on it, and creating a channel
        // that already exists with the same ID makes no duplicate, so this runs each time.
        createNotificationChannel()
        
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("应用运行中")
            .setContentText("点击返回应用")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .build()
    }
    
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            description = "保持应用后台运行"
            setShowBadge(false)
        }
        
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }
}
