package com.quamenix.tools.data.model.remote.activity

/**
 * 邀请来的好友。
 */
data class InviteUserData(
    val userId: String? = null,
    val avatar: String? = null,
    val nickname: String? = null
)
