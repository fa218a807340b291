package com.quamenix.tools.data.api

/**
 * 记录一次广告解锁：[aiAdConfigId] 可为逗号分隔的多个角色 ID，[unlockType] 如 "continue"，[scene] 如 "continue_chat"。
 */
data class UnlockDetailAddRequest(
    val aiAdConfigId: String,
    val unlockType: String,
    val adGroupId: String,
    val scene: String
)
