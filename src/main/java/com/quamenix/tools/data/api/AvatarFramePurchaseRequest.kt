package com.quamenix.tools.data.api

/** Body of `v5/avatarFrame/purchase`; the same [idempotencyKey] never charges twice. */
data class AvatarFramePurchaseRequest(
    val frameId: Long,
    val idempotencyKey: String,
)
