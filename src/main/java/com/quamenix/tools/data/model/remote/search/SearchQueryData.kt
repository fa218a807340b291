package com.quamenix.tools.data.model.remote.search

import com.quamenix.tools.data.model.remote.square.MultiSceneData

/**
 * 搜索结果；调用方只读取与关键字相关的多人场景。
 */
data class SearchQueryData(
    val scenes: List<MultiSceneData>? = null
)
