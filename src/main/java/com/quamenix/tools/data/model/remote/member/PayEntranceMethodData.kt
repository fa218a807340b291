package com.quamenix.tools.data.model.remote.member

/**
 * 支付方式入口；[payPlatform] 如 "alipay"、"wechat"。
 */
data class PayEntranceMethodData(
    val payPlatform: String? = null,
    val entranceCode: String? = null,
    val entranceName: String? = null,
    val title: String? = null,
    val selected: Boolean = false
)
