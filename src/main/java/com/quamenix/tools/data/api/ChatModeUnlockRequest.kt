package com.quamenix.tools.data.api

data class ChatModeUnlockRequest(
    val aiAdConfigId: Int,
    val chatMode: Int,
    val adGroupId: String? = null
)
