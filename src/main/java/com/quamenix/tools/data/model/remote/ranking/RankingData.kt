package com.quamenix.tools.data.model.remote.ranking

/**
 * 排行榜中的一行。
 */
data class RankingData(
    val rankNo: Int = 0,
    val userId: String? = null,
    val userNickname: String? = null,
    val userAvatar: String? = null,
    val intimacyValue: String? = null
)
