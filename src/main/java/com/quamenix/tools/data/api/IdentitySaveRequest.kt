package com.quamenix.tools.data.api

data class IdentitySaveRequest(
    val aiAdConfigId: String,
    val exclusiveName: String,
    val bgPersona: String,
    val roleRelation: String
)
