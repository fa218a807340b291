package com.quamenix.tools.data.api

data class LoadingInitialSystemInfoRequest(
    val channel: String
)
