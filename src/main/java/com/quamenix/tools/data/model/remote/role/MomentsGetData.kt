package com.quamenix.tools.data.model.remote.role

/**
 * 角色朋友圈；调用方不读取其内容，故不声明字段。
 */
class MomentsGetData
