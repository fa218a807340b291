package com.quamenix.tools.data.model.remote.user

/** The answer of `user/userInfoDetail`: the name the ranking shows for the user. */
data class UserInfoDetailData(
    val userId: String? = null,
    val userNickname: String? = null,
)
