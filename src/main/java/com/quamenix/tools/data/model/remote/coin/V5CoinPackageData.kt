package com.quamenix.tools.data.model.remote.coin

/**
 * 心动币充值包：[coin] 个心动币，售价 [price] 元。
 */
data class V5CoinPackageData(
    val id: Long = 0,
    val name: String? = null,
    val coin: Long = 0,
    val price: Double = 0.0
)
