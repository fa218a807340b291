package com.quamenix.tools.data.model.remote.chat

/**
 * 看广告加亲密度的结果：本次增加值和增加后的总值。
 */
data class IntimacyBoostByAdData(
    val intimacyAdd: Int = 0,
    val intimacyAfter: Int = 0
)
