package com.quamenix.tools.data.model.remote.harem

/**
 * 后宫装扮结果；调用方不读取其内容，故不声明字段。
 */
class HaremCosmeticEquipData
