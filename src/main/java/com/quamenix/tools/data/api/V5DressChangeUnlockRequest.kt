package com.quamenix.tools.data.api

data class V5DressChangeUnlockRequest(
    val aiAdConfigId: String,
    val dressId: String,
    val operationId: String
)
