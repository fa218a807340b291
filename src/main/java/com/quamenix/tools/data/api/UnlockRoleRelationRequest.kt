package com.quamenix.tools.data.api

/**
 * 看广告解锁身份项（角色关系、背景人设共用）。
 */
data class UnlockRoleRelationRequest(
    val aiAdConfigId: String,
    val adGroupId: String
)
