package com.quamenix.tools.data.api

data class RecommendAllRequest(
    val current: Int,
    val size: Int,
    val gender: Int
)
