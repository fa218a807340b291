package com.quamenix.tools.data.model.remote.chat

/**
 * 开通 VIP 的结果；调用方不读取其内容，故不声明字段。
 */
class OpenVIPData
