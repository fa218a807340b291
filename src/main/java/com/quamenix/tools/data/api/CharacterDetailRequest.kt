package com.quamenix.tools.data.api

/**
 * 只带角色 ID 的请求，角色详情、身份、聊天模式、换装等查询共用。
 */
data class CharacterDetailRequest(
    val aiAdConfigId: String
)
