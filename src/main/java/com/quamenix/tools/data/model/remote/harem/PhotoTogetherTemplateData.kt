package com.quamenix.tools.data.model.remote.harem

/**
 * 一起拍模板；[id] 随生成请求发送（PhotoTogetherGenerateRequest.templateId）。
 */
data class PhotoTogetherTemplateData(
    val id: String? = null,
    val name: String? = null,
    val templateType: String? = null
)
