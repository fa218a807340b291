package com.quamenix.tools.data.model.remote.system

/**
 * 首页横幅。
 */
data class BannerConfigData(
    val id: Int = 0,
    val bigImage: String? = null,
    val jumpType: String? = null
)
