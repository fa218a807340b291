package com.quamenix.tools.data.model.remote.chat

/**
 * AI 角色信息。
 */
data class AIDetailsData(
    val id: Int = 0,
    val aiName: String? = null,
    val avatar: String? = null,
    val gender: Int = 0,
    val intimacyValue: Int = 0
)
