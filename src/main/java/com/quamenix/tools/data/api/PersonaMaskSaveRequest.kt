package com.quamenix.tools.data.api

/** Body of `chat/personaMask/save`; [operationId]/[resourceId] come from the unlock that allowed it, if any. */
data class PersonaMaskSaveRequest(
    val aiRoleId: Long,
    val description: String,
    val preference: String,
    val operationId: String?,
    val resourceId: String?,
)
