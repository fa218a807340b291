package com.quamenix.tools.data.api

data class HaremCosmeticEquipRequest(
    val aiId: String,
    val cosmeticCode: String
)
