package com.quamenix.tools.data.model.remote.harem

/**
 * 一起拍生成结果；[imageUrl] 为空表示生成失败。
 */
data class PhotoTogetherGenerateData(
    val imageUrl: String? = null
)
