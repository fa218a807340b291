package com.quamenix.tools.data.model.remote.user

import com.quamenix.tools.data.model.remote.chat.AIDetailsData

/**
 * AI 角色配置分页。
 */
data class AIConfigData(
    val records: List<AIDetailsData> = emptyList(),
    val total: Long = 0
)
