package com.quamenix.tools.data.model.remote.chat

/**
 * 亲密度等级配置。
 */
data class IntimacyConfigData(
    val stages: List<StagesData>? = null
)
