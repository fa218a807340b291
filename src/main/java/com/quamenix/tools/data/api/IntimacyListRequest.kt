package com.quamenix.tools.data.api

data class IntimacyListRequest(
    val celebrity: String,
    val gender: Int?
)
