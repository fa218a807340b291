package com.quamenix.tools.data.model.remote.system

/**
 * 解锁配置：解锁项编码（如 "HAREM_SLEEP"）和需要看的广告次数。
 */
data class UnlockConfigGetAllData(
    val code: String? = null,
    val adCount: Int? = null
)
