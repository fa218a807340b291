package com.quamenix.tools.data.api

/** Body of `chat/bubble/list`. */
data class ChatBubbleListRequest(
    val aiId: Long,
)
