package com.quamenix.tools.data.model.remote.ranking

/**
 * 名人堂；调用方不读取其内容，故不声明字段。
 */
class HallOfFameData
