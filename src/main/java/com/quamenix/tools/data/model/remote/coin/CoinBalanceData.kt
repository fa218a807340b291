package com.quamenix.tools.data.model.remote.coin

/**
 * 心动币余额。
 */
data class CoinBalanceData(
    val balance: Long = 0
)
