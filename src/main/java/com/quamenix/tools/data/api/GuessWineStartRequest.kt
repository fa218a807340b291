package com.quamenix.tools.data.api

data class GuessWineStartRequest(
    val aiId: String,
    val adGroupId: String? = null
)
