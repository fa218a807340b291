package com.quamenix.tools.data.model.remote.harem

/**
 * 猜酒游戏入口信息；调用方不读取其内容，故不声明字段。
 */
class GuessWineEntryData
