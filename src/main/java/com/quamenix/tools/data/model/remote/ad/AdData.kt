package com.quamenix.tools.data.model.remote.ad

/**
 * 前置广告页配置。[statusType] "3" 表示走前置广告流程；[isMinor] "0" 表示未成年模式；
 * [buttonCooldown] 为按钮冷却毫秒数。
 */
data class AdData(
    var numberOfAds: Int = 0,
    var statusType: String? = null,
    val imageJson: String? = null,
    val progressImageJson: String? = null,
    val imageAdCountJson: String? = null,
    val titleOfAds: String? = null,
    val isMinor: String? = null,
    val buttonCooldown: Long? = null,
    val floatingTrafficDownloadUrl: String? = null,
    val floatingTrafficIcon: String? = null,
    val adultPromptText: String? = null,
    val openScreenImage: String? = null
)
