package com.quamenix.tools.data.model.remote.member

/** One page of `content/member/order/page`. */
data class V5MemberOrderPageData(
    val records: List<V5MemberOrderItemData> = emptyList(),
    val current: Long = 0,
    val pages: Long = 0,
    val total: Long = 0,
)
