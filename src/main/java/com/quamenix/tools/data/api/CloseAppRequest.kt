package com.quamenix.tools.data.api

/**
 * 关闭应用请求
 */
data class CloseAppRequest(
    val recordsId: String?  // 记录ID
)
