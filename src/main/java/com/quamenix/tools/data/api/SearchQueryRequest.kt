package com.quamenix.tools.data.api

data class SearchQueryRequest(
    val keyword: String,
    val current: Int = 1,
    val size: Int = 20
)
