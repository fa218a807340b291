package com.quamenix.tools.data.model.remote

/**
 * 下单结果：订单号和交给支付 SDK 的参数。
 */
data class PaymentV3Data(
    val orderNo: String? = null,
    val payInfo: String? = null
)
