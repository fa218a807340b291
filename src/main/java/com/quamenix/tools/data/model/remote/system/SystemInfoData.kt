package com.quamenix.tools.data.model.remote.system

/**
 * 系统信息。
 */
data class SystemInfoData(
    val ad: AD? = null
)
