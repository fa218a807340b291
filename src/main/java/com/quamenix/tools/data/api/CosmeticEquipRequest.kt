package com.quamenix.tools.data.api

/** Body of `v5/cosmetic/equip`; [scopeType] says whether the item is worn for one role or all. */
data class CosmeticEquipRequest(
    val cosmeticCode: String,
    val scopeType: String,
    val aiId: Long,
)
