package com.quamenix.tools.data.model.remote.chat

/**
 * 保存后的用户人设。
 */
data class ChatPersonaMaskData(
    val description: String? = null,
    val preference: String? = null
)
