package com.quamenix.tools.data.model.remote.harem

/**
 * 生成的剧本文本。
 */
data class AiScriptGenerateData(
    val content: String? = null
)
