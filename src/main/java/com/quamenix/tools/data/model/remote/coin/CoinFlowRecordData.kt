package com.quamenix.tools.data.model.remote.coin

/**
 * 一条心动币流水；[changeAmount] 为变动数量（支出为负）。
 */
data class CoinFlowRecordData(
    val flowId: Long = 0,
    val sceneDesc: String? = null,
    val bizTypeDesc: String? = null,
    val createTime: String? = null,
    val changeAmount: Long = 0,
    val coinType: Int = 0
)
