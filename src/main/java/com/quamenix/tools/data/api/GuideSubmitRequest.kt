package com.quamenix.tools.data.api

data class GuideSubmitRequest(
    val gender: Int,
    val tags: List<Long>? = null
)
