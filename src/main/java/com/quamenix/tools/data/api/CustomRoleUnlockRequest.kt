package com.quamenix.tools.data.api

/** Body of `content/customRole/unlock`: the ad group whose rewarded ads unlocked role creation. */
data class CustomRoleUnlockRequest(
    val adGroupId: String,
)
