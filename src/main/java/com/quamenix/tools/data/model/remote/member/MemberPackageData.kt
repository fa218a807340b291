package com.quamenix.tools.data.model.remote.member

/**
 * 会员/礼包套餐。
 */
data class MemberPackageData(
    val id: Long = 0,
    val packageName: String? = null,
    val price: Double = 0.0
)
