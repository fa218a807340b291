package com.quamenix.tools.data.model.remote.cosmetic

/**
 * 装扮结果；[equipped] 为 false 表示已取消装扮。
 */
data class CosmeticEquipData(
    val cosmeticCode: String? = null,
    val scopeType: String? = null,
    val equipped: Boolean = false
)
