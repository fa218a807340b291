/*
 * Tests how DeviceIDManager delivers OAID and box id to listeners. Time moves on Robolectric's
 * paused main looper through idleFor, so each timeout can be bracketed to within a few hundred
 * milliseconds. got collects every listener result in arrival order.
 */
package com.quamenix.tools.common

import android.os.Looper
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.common.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<String?>()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun oaidRetriesThenFailsOnceTimesOutOrComesFromCache() {
        // Lets device id work posted earlier run out before the timings below are measured.
        idle(3_000)
        val listener = object : DeviceIDManager.OaidListener {
            override fun onSuccess(oaid: String) { got += "ok:$oaid" }
            override fun onError(errorMsg: String?) { got += errorMsg }
        }
        DeviceIDManager.getOaidAsync(listener)
        DeviceIDManager.startCollectDeviceId()
        idle(700)
        assertEquals(emptyList<String>(), got)
        idle(200)
        // The single failure arrives between 700 and 900 ms after collection starts.
        assertEquals(listOf("OAID not supported on this device"), got)
        idle(2_000)
        // Two more seconds bring no second report, so the failure is delivered only once.
        assertEquals(1, got.size)

        got.clear()
        DeviceIDManager.getOaidAsync(listener)
        // Without a new collection, the request waits for its own timeout, which fires between
        // 1900 and 2100 ms.
        idle(1_900)
        assertTrue(got.isEmpty())
        idle(200)
        assertEquals(listOf("oaid timeout"), got)

        got.clear()
        SpUtil.putString(app, "KEY_CACHED_OAID", "a1b2c3")
        DeviceIDManager.startCollectDeviceId()
        DeviceIDManager.getOaidAsync(listener)
        // A cached OAID is answered at once, with no looper step.
        assertEquals(listOf("ok:a1b2c3"), got)
        // Clears the id so later tests do not receive this cached value.
        DeviceIDManager.oaid = null
    }

    @Test
    fun boxIdComesFromTheSdkOrTheCacheAfterTimeout() {
        val listener = object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) { got += boxId }
        }
        assertTrue(runUntil(3_000) { SpUtil.getStringOrEmpty(app, "BOX_ID").isNotEmpty() })
        val sdkId = SpUtil.getString(app, "BOX_ID")
        SpUtil.remove(app, "BOX_ID")
        DeviceIDManager.boxId = null
        // The listener registered before collection starts receives the id from the SDK, which is
        // also written back to the BOX_ID preference.
        DeviceIDManager.getBoxIdAsync(listener)
        DeviceIDManager.startCollectDeviceId()
        assertTrue(runUntil(2_000) { got.isNotEmpty() })
        assertEquals(listOf(sdkId), got)
        assertEquals(sdkId to sdkId, DeviceIDManager.boxId to SpUtil.getString(app, "BOX_ID"))

        got.clear()
        DeviceIDManager.boxId = null
        SpUtil.putString(app, "BOX_ID", "cachedBox1")
        DeviceIDManager.getBoxIdAsync(listener)
        // With no collection running, the cached box id is delivered only when the wait times out,
        // between 2900 and 3100 ms.
        idle(2_900)
        assertTrue(got.isEmpty())
        idle(200)
        assertEquals(listOf("cachedBox1"), got)
        DeviceIDManager.boxId = sdkId
    }
}
