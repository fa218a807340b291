package com.quamenix.tools.data.api

/**
 * Body of `v5/unlock/consume`: unlock [resourceId] at [entryCode] by [unlockType] ("coin" or "ad";
 * [adGroupId] names the watched ads).
 */
data class V5UnlockConsumeRequest(
    val entryCode: String,
    val aiId: Int?,
    val resourceId: String,
    val unlockType: String,
    val adGroupId: String?,
)
