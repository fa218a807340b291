package com.quamenix.tools.data.model.remote.ranking

/**
 * 亲密度变化：本次增加值和增加后的总值。
 */
data class IntimacyData(
    val intimacyAdd: Int = 0,
    val intimacyAfter: Int = 0
)
