package com.quamenix.tools.data.model.remote.chat

/**
 * VIP 等级配置；调用方不读取其内容，故不声明字段。
 */
class VIPConfigData
