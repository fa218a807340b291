package com.quamenix.tools.data.api

/** Body of `content/member/order/page`. */
data class MemberOrderPageRequest(
    val pageNum: Int,
    val pageSize: Int,
)
