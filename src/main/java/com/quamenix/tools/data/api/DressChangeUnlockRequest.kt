package com.quamenix.tools.data.api

/**
 * 看广告解锁（换装、朋友圈、亲密度加成共用）：角色 ID 和本次广告组 ID。
 */
data class DressChangeUnlockRequest(
    val aiAdConfigId: String,
    val adGroupId: String
)
