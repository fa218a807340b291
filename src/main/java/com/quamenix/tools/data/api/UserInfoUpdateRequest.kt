package com.quamenix.tools.data.api

/** Body of `user/updateUserInfo`. */
data class UserInfoUpdateRequest(
    val nickname: String?,
)
