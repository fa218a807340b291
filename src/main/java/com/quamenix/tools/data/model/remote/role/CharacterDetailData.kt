package com.quamenix.tools.data.model.remote.role

/**
 * 角色详情。
 */
data class CharacterDetailData(
    val id: Int = 0,
    val aiName: String? = null,
    val avatar: String? = null,
    val intimacyValue: Int = 0
)
