package com.quamenix.tools.ui.adapter

import com.quamenix.tools.data.model.remote.coin.V5CoinPackageData

/**
 * One 心动币 package in the purchase grid. [price] is the text sent on to the pay page.
 */
data class CurrencyPackageBean(
    val id: String,
    val coin: Int,
    val price: String
) {
    companion object {
        fun from(data: V5CoinPackageData): CurrencyPackageBean =
            CurrencyPackageBean(data.id.toString(), data.coin.toInt(), data.price.toString())
    }
}
