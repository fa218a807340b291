package com.quamenix.tools.data.api

/**
 * 一起拍生成请求；[requestId] 由调用方生成，用来识别正在进行的任务。
 */
data class PhotoTogetherGenerateRequest(
    val requestId: String,
    val templateId: String,
    val roleId: String? = null,
    val imageUrl: String? = null
)
