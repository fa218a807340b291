package com.quamenix.tools.data.model.remote.ranking

/**
 * 亲密度排行榜；[myRankNo] 为 "0" 或空表示未上榜。
 */
data class IntimacyRankingData(
    val myRankNo: String? = null,
    val myIntimacyValue: String? = null,
    val topList: List<RankingData> = emptyList()
)
