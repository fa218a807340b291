package com.quamenix.tools.data.model.remote.member

/**
 * 新人礼包购买状态。
 */
data class GiftNewUserPurchaseData(
    val purchasable: Boolean = false,
    val purchasedCount: Long = 0
)
