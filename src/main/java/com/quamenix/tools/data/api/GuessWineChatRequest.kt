package com.quamenix.tools.data.api

data class GuessWineChatRequest(
    val gameId: String,
    val content: String
)
