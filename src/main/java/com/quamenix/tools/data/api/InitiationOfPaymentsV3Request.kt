package com.quamenix.tools.data.api

data class InitiationOfPaymentsV3Request(
    val priceId: String,
    val payChannel: String,
    val purchaseSource: String? = null
)
