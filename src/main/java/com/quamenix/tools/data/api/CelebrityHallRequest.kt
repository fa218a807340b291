package com.quamenix.tools.data.api

data class CelebrityHallRequest(
    val current: Int,
    val size: Int
)
