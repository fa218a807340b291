package com.quamenix.tools.data.model.remote.role

import com.quamenix.tools.data.model.remote.chat.ChatPersonaMaskData

/**
 * 角色详情；[personaMask] 是用户为该角色保存的人设（未保存时为 null）。
 */
data class CharacterDetailData(
    val id: Int = 0,
    val aiName: String? = null,
    val avatar: String? = null,
    val intimacyValue: Int = 0,
    val personaMask: ChatPersonaMaskData? = null
)
