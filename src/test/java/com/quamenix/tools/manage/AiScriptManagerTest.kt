/*
 * Exercises AiScriptManager's JVM-wide script cache. Saving replaces the list and keeps the items
 * in order, and a null or empty save leaves the earlier list in place. saveGenerated stores text
 * per id and scene, ignores blank text and id 0, and renderTemplate fills every placeholder. The
 * cache is restored by reflection at the end because other tests read it.
 */
package com.quamenix.tools.manage

import com.quamenix.tools.data.model.remote.harem.AiScriptItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiScriptManagerTest {
    @Test
    fun cacheKeysSortAndTemplate() {
        // Snapshot of the cache, so the finally block can put the server's scripts back.
        val before = AiScriptManager.items()
        try {
            AiScriptManager.save(listOf(AiScriptItemData("b", 2, template = "B"), AiScriptItemData("a", 1, template = "A")))
            // Neither null nor an empty list replaces the two saved items, as the next assertion
            // shows.
            AiScriptManager.save(null)
            AiScriptManager.save(emptyList())
            assertEquals(listOf("a", "b"), AiScriptManager.items().map { it.sceneType })
            assertEquals("B", AiScriptManager.item("b")?.template)

            AiScriptManager.saveGenerated(901, "chat", "早安")
            // Blank text does not overwrite the stored value, and id 0 is never stored, so looking
            // it up gives null.
            AiScriptManager.saveGenerated(901, "chat", " ")
            AiScriptManager.saveGenerated(0, "chat", "x")
            assertEquals("早安", AiScriptManager.generatedScript(901, "chat"))
            assertNull(AiScriptManager.generatedScript(0, "chat"))
            assertNull(AiScriptManager.generatedScript(901, "date"))

            assertEquals("小雨说：小雨在", AiScriptManager.renderTemplate("{{角色名}}说：{{角色名}}在", "小雨"))
            // A blank name leaves the template untouched rather than inserting spaces.
            assertEquals("{{角色名}}在", AiScriptManager.renderTemplate("{{角色名}}在", " "))
        } finally {
            // The cache lives for the whole JVM; other tests read the server's scripts from it.
            AiScriptManager::class.java.getDeclaredField("scriptItems").apply { isAccessible = true }.set(null, before)
        }
    }
}
