/*
 * Checks that NetworkMonitor debounces a lost connection. The offline toast appears only if the
 * network is still down about one second after onLost, and a quick return to online cancels it.
 */
package com.quamenix.tools.common.utils

import android.net.ConnectivityManager
import android.os.Looper
import com.quamenix.tools.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    @Test
    fun toastsOnlyWhenStillOfflineOneSecondAfterTheLoss() {
        val app = RuntimeEnvironment.getApplication()
        // The process-wide monitor registered with an earlier test's app; register with this one.
        NetworkMonitor::class.java.getDeclaredField("registered").apply { isAccessible = true }.setBoolean(null, false)
        NetworkMonitor.init(app)
        // The callbacks are taken from Robolectric's ConnectivityManager shadow, so the test can
        // fire onLost and onAvailable by hand.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val net = cm.activeNetwork!!
        val callbacks = shadowOf(cm).networkCallbacks
        fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // With no active network info, the monitor finds the device offline when its delayed check
        // runs.
        shadowOf(cm).setActiveNetworkInfo(null)
        callbacks.forEach { it.onLost(net) }
        idle(500)
        callbacks.forEach { it.onAvailable(net) }
        idle(1_000)
        // onAvailable 500 ms after the loss cancels the pending toast, so none appears even a full
        // second later.
        assertNull(ShadowToast.getTextOfLatestToast())
        callbacks.forEach { it.onLost(net) }
        idle(900)
        assertNull(ShadowToast.getTextOfLatestToast())
        idle(200)
        // The toast appears between 900 and 1100 ms after the second loss.
        assertEquals(app.getString(R.string.network_connection_interrupted), ShadowToast.getTextOfLatestToast())
    }
}
