/*
 * Checks KeepAliveService's start rule and its foreground setup. start launches the service only
 * while the app process reports foreground importance, which the test fakes through the shadow
 * ActivityManager's process list. The service is then built directly to check its manifest type,
 * its sticky start result and its foreground notification, and stop is checked through the next
 * stopped service.
 */
package com.quamenix.tools.service

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Service
import android.content.ComponentName
import android.content.pm.ServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepAliveServiceTest {
    @Test
    fun startsInForegroundOnlyFromTheForegroundAndStops() {
        val app = RuntimeEnvironment.getApplication()
        val am = shadowOf(app.getSystemService(ActivityManager::class.java))
        // Replaces the process list with one entry for this package at the given importance level.
        fun importance(level: Int) = am.setProcesses(listOf(RunningAppProcessInfo(app.packageName, 1, null).apply { importance = level }))
        importance(RunningAppProcessInfo.IMPORTANCE_CACHED)
        KeepAliveService.start(app)
        // A cached process gets no service start at all.
        assertNull(shadowOf(app).nextStartedService)
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        KeepAliveService.start(app)
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val info = app.packageManager.getServiceInfo(ComponentName(app, KeepAliveService::class.java), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, info.foregroundServiceType)
        val service = Robolectric.buildService(KeepAliveService::class.java).create().get()
        // A null intent stands for a restart by the system. START_STICKY asks the system to
        // recreate the service again after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        KeepAliveService.stop(app)
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
