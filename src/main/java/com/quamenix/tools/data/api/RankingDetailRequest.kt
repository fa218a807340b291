package com.quamenix.tools.data.api

data class RankingDetailRequest(
    val aiAdConfigId: String
)
