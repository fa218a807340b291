package com.quamenix.tools.data.api

data class QueryPatmentRequest(
    val orderNo: String
)
