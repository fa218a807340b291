package com.quamenix.tools.data.api

data class DressChangeSaveRequest(
    val aiAdConfigId: String,
    val dressId: String
)
