/*
 * Caches AI script items in memory, sorted by their sort field, and stores generated script text
 * per id and scene type for later lookup.
 */
package com.quamenix.tools.manage

import com.quamenix.tools.data.model.remote.harem.AiScriptItemData

object AiScriptManager {
    @Volatile
    private var scriptItems: List<AiScriptItemData> = emptyList()

    private val generatedScripts = mutableMapOf<String, String>()

    /**
     * For example, aid 5 and scene "chat" give the key "5|chat".
     */
    private fun generatedKey(aid: Int, sceneType: String): String = "$aid|$sceneType"

    fun generatedScript(aid: Int, sceneType: String): String? = generatedScripts[generatedKey(aid, sceneType)]

    fun saveGenerated(aid: Int, sceneType: String, content: String) {
        // An invalid id or blank input is dropped silently.
        if (aid > 0 && sceneType.isNotBlank() && content.isNotBlank()) {
            generatedScripts[generatedKey(aid, sceneType)] = content
        }
    }

    fun items(): List<AiScriptItemData> = scriptItems

    fun hasCache(): Boolean = scriptItems.isNotEmpty()

    fun save(list: List<AiScriptItemData>?) {
        // Null or empty input keeps the previous list, so the cache is never cleared here.
        if (list.isNullOrEmpty()) return
        scriptItems = list.sortedBy { it.sort }
    }

    fun item(sceneType: String): AiScriptItemData? = scriptItems.find { it.sceneType == sceneType }

    fun renderTemplate(template: String, roleName: String): String {
        if (roleName.isBlank()) return template
        return template.replace("{{角色名}}", roleName)
    }
}
