package com.quamenix.tools.data.model.remote.cosmetic

/**
 * 购买结果；[replayed] 为 true 表示此前已买过（同一幂等键重放）。
 */
data class CosmeticPurchaseData(
    val cosmeticCode: String? = null,
    val replayed: Boolean = false,
    val coinBalance: Long = 0
)
