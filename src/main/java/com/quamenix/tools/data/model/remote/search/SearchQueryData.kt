package com.quamenix.tools.data.model.remote.search

/**
 * 搜索结果；调用方不读取其内容，故不声明字段。
 */
class SearchQueryData
