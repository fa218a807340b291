package com.quamenix.tools.data.model.remote.chat

/**
 * 流式聊天回复的一个片段。
 */
data class ChatRecordData(
    val content: String? = null,
    val recordId: String? = null,
    val chatId: String? = null
)
