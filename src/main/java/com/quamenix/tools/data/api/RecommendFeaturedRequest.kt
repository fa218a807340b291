package com.quamenix.tools.data.api

data class RecommendFeaturedRequest(
    val gender: Int
)
