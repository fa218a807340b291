package com.quamenix.tools.data.api

/** Body of `chat/tts`: the text of message [msgId] of role [aiId] to be spoken. */
data class ChatTtsRequest(
    val aiId: String,
    val content: String,
    val msgId: String,
    val type: String,
)
