package com.quamenix.tools.data.model.remote.chat

/**
 * 角色当前的聊天模式及是否已解锁。
 */
data class ChatModeUnlockData(
    val chatMode: Int = 0,
    val unlocked: Boolean = false
)
