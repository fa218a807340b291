package com.quamenix.tools.data.api

/** Body of `v5/cosmetic/purchase`; the same [idempotencyKey] never charges twice. */
data class CosmeticPurchaseRequest(
    val cosmeticCode: String,
    val idempotencyKey: String,
    val aiId: Long,
)
