package com.quamenix.tools.data.api

data class GuessWinePunishRequest(
    val gameId: String,
    val punishType: String
)
