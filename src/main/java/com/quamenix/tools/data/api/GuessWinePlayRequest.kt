package com.quamenix.tools.data.api

data class GuessWinePlayRequest(
    val gameId: String,
    val choice: Int
)
