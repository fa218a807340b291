package com.quamenix.tools.data.api

data class V5DressChangeSaveRequest(
    val aiAdConfigId: String,
    val dressId: String
)
