package com.quamenix.tools.data.model.remote.coin

/** One page of `v5/coin/flow/page`. */
data class CoinFlowPageData(
    val records: List<CoinFlowRecordData>? = null,
    val current: Long = 0,
    val pages: Long = 0,
    val total: Long = 0,
)
