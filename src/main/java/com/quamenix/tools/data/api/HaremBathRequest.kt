package com.quamenix.tools.data.api

data class HaremBathRequest(
    val aiId: String
)
