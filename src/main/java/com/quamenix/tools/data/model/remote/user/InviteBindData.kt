package com.quamenix.tools.data.model.remote.user

/** The answer of `user/inviteBind`. */
data class InviteBindData(
    val success: Boolean = false,
)
