package com.quamenix.tools.data.model.remote.unlock

/**
 * 一次解锁成功后的凭证：操作 ID 和被解锁的资源 ID。
 */
data class UnlockGrant(
    val operationId: String = "",
    val resourceId: String = ""
)
