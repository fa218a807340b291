package com.quamenix.tools.data.model.remote.chat

/** The answer of `chat/tts`: where the spoken audio of a message can be fetched. */
data class ChatTtsData(
    val fileUrl: String? = null,
)
