package com.quamenix.tools.data.model.remote.harem

/**
 * 猜酒游戏结算；调用方不读取其内容，故不声明字段。
 */
class GuessWineFinishData
