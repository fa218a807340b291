package com.quamenix.tools.data.model.remote.system

/**
 * 远端广告位配置；为 null 的字段由 ad.Config 用默认值补上。
 */
data class AD(
    val id: String? = null,
    val appId: String? = null,
    val interstitialId: String? = null,
    val rewardId: String? = null,
    val feedId: String? = null,
    val splashId: String? = null,
    val bannerId: String? = null,
    val takuKey: String? = null
)
