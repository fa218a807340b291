package com.quamenix.tools.data.api

/** Body of `content/aiAdConfig/detail`. */
data class AiAdConfigDetailRequest(
    val id: String,
)
