package com.quamenix.tools.data.model.remote.harem

/**
 * 是否已入后宫；调用方不读取其内容，故不声明字段。
 */
class HaremCheckJoinData
