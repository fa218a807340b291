package com.quamenix.tools.data.api

/**
 * 查询金币流水记录请求
 */
data class CoinFlowQueryRequest(
    val pageNum: Int,           // 页码
    val pageSize: Int,          // 每页大小
    val bizType: String? = null, // 业务类型（可选）
    val scene: String? = null    // 功能场景（可选）
)
