package com.quamenix.tools.data.model.remote.member

/**
 * 一条会员订单；[amount] 单位为元。
 */
data class V5MemberOrderItemData(
    val orderNo: String? = null,
    val packageName: String? = null,
    val amount: Double = 0.0,
    val orderTime: String? = null,
    val payTime: String? = null,
    val statusName: String? = null,
    val comicRechargeUserId: String? = null
)
