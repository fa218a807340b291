package com.quamenix.tools.data.api

data class IsUnlockedRequest(
    val aiAdConfigId: String,
    val unlockType: String
)
