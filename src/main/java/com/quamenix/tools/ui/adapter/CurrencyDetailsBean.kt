package com.quamenix.tools.ui.adapter

/**
 * One row of the coin flow list. [changeAmount] keeps the server's number; the adapter shows a
 * "+" before positive amounts.
 */
data class CurrencyDetailsBean(
    val flowId: String,
    val title: String,
    val time: String,
    val changeAmount: Number?,
    val coinType: String
)
