package com.quamenix.tools.data.model.remote.harem

/**
 * 剧本场景；[template] 中的 {{角色名}} 由调用方替换。
 */
data class AiScriptItemData(
    val sceneType: String? = null,
    val sort: Int = 0,
    val title: String? = null,
    val template: String? = null
)
