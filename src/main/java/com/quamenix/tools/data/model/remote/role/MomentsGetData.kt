package com.quamenix.tools.data.model.remote.role

/**
 * 角色朋友圈；调用方只读取是否已解锁。
 */
data class MomentsGetData(
    val unlocked: Boolean = false
)
