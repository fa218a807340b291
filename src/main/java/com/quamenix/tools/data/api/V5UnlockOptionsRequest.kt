package com.quamenix.tools.data.api

/** Body of `v5/unlock/options`: the unlock point [entryCode] for [resourceId] (of role [aiId], if any). */
data class V5UnlockOptionsRequest(
    val entryCode: String,
    val aiId: Int?,
    val resourceId: String,
)
