package com.quamenix.tools.data.model.remote

/**
 * 版本更新信息；[isForceUpdate] 为 true 时更新弹窗不能关闭。
 */
data class SystemUpdataData(
    val apkPath: String? = null,
    val isForceUpdate: Boolean = false,
    val tksyVersionUpdateSubChannelId: String? = null
)
