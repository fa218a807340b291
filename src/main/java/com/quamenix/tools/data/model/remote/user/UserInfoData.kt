package com.quamenix.tools.data.model.remote.user

/**
 * The logged-in user, as `user/findUserInfo` returns it. [vip] 1 is a member; [riskLevel] 0 means no
 * risk was found for this device.
 */
data class UserInfoData(
    val id: String = "0",
    val nickname: String? = null,
    val avatar: String? = null,
    val gender: String = "0",
    val vip: Int = 0,
    val riskLevel: Int = 0,
    val inviteCode: String? = null,
)
