package com.quamenix.tools.data.api

data class HaremCosmeticListRequest(
    val aiId: String
)
