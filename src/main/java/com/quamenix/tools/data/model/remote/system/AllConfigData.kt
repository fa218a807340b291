package com.quamenix.tools.data.model.remote.system

import com.quamenix.tools.data.model.remote.ad.AdData

/**
 * 全量配置：系统信息和前置广告配置。
 */
data class AllConfigData(
    val sys: SystemInfoData? = null,
    val advertisement: AdData? = null
)
