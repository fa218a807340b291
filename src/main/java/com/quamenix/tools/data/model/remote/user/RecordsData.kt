package com.quamenix.tools.data.model.remote.user

/**
 * 横幅数据：[bigImage] 为大图，[jumpType] 为点击后的跳转类型。
 */
data class RecordsData(
    val id: Int = 0,
    val bigImage: String? = null,
    val jumpType: String? = null
)
