package com.quamenix.tools.data.api

data class RankingRequest(
    val aiAdConfigId: String,
    val gender: Int
)
