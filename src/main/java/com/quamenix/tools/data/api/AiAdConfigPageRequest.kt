package com.quamenix.tools.data.api

/**
 * 分页查询 AI 角色配置；[type] 为空取全部，"featured" 取精选。
 */
data class AiAdConfigPageRequest(
    val current: Int,
    val size: Int,
    val gender: Int,
    val type: String = ""
)
