package com.quamenix.tools.data.model.remote.harem

/**
 * 后宫头饰/宫殿装扮；调用方不读取其内容，故不声明字段。
 */
class HaremCosmeticData
