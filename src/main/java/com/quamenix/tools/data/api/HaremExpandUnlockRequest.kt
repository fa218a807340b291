package com.quamenix.tools.data.api

data class HaremExpandUnlockRequest(
    val adGroupId: String
)
