package com.quamenix.tools.data.api

data class GuessWineEntryRequest(
    val aiId: String
)
