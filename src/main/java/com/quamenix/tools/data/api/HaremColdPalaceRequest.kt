package com.quamenix.tools.data.api

data class HaremColdPalaceRequest(
    val aiId: String
)
