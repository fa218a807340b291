/*
 * Tests that PhotoTogetherTaskManager runs at most one job at a time. It covers a successful job,
 * a job that fails on an empty image and writes a behaviour record, and a slot claimed before a
 * restart that lives only in a stored start time.
 */
package com.quamenix.tools.common.manager

import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.api.PhotoTogetherGenerateRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PhotoTogetherTaskManagerTest {
    private val m = PhotoTogetherTaskManager
    /**
     * Each request gets a fresh random id; roleId 2 appears in the expected image name.
     */
    private fun request(template: String) = PhotoTogetherGenerateRequest(UUID.randomUUID().toString(), template, roleId = "2")

    @Test
    fun oneJobAtATimeStaleSlotAndEmptyImage() {
        // A fresh device id per run gives a brand-new user.
        TestSupport.login("photo-" + UUID.randomUUID())
        synchronized(TestSupport.server.state) { // the server answers the first job only after the second submit
            assertTrue(m.submit(request("t3"), "DUO"))
            // The first job still holds the slot, so the second submit is refused.
            assertFalse(m.submit(request("t3"), "DUO"))
        }
        assertTrue(runUntil { m.generateResult.value != null })
        // The image URL is built as base URL plus static/photo_, then template and roleId, here t3
        // and 2.
        assertEquals(TestSupport.server.baseUrl + "static/photo_t3_2.png", m.generateResult.value!!.imageUrl)
        assertFalse(m.isRunning())

        assertTrue(m.submit(request("gone"), "DUO"))
        assertTrue(runUntil { m.generateError.value != null })
        // The server returns an empty image for template gone, and the manager turns that into
        // this user-facing error.
        assertEquals("照片合成失败，请稍后再试！", m.generateError.value!!.message)
        assertTrue(runUntil {
            TestSupport.server.behaviors.any { it["reqParams"]?.asString?.startsWith("合成照片结果-fail|reason=empty_image|target=photo_duo") == true }
        })

        // A slot claimed before a restart (only the stored start time) blocks until it is 120 s old.
        val app = RuntimeEnvironment.getApplication()
        // A start time 10 s old is under the 120 s limit, so the slot counts as taken; at 121 s it
        // is free again.
        SpUtil.putLong(app, "photo_together_generating_at", System.currentTimeMillis() - 10_000)
        assertTrue(m.isRunning())
        assertFalse(m.submit(request("t3"), "DUO"))
        SpUtil.putLong(app, "photo_together_generating_at", System.currentTimeMillis() - 121_000)
        assertFalse(m.isRunning())
        assertTrue(m.submit(request("t3"), "DUO"))
        assertTrue(runUntil { !m.isRunning() })
    }
}
