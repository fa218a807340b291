package com.quamenix.tools.data.model.remote.chat

/**
 * 角色换装信息；调用方不读取其内容，故不声明字段。
 */
class DressChangeData
