package com.quamenix.tools.data.api

data class HaremJoinRequest(
    val aiId: String
)
