package com.quamenix.tools.data.model.remote.user

/**
 * 推荐角色分页；调用方不读取其内容，故不声明字段。
 */
class RolePageListData
