package com.quamenix.tools.data.api

data class HaremSleepUnlockRequest(
    val operationId: String,
    val aiId: String,
    val roleId: Int
)
