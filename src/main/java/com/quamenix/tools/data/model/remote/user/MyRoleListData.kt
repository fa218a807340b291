package com.quamenix.tools.data.model.remote.user

/**
 * 我的角色；调用方不读取其内容，故不声明字段。
 */
class MyRoleListData
