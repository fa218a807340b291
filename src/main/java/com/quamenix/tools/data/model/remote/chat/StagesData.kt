package com.quamenix.tools.data.model.remote.chat

/**
 * 亲密度阶段：等级名和达到该阶段所需的亲密度。
 */
data class StagesData(
    val name: String? = null,
    val threshold: Int? = null
)
