package com.quamenix.tools.data.api

/** Body of `user/inviteBind`. */
data class InviteBindRequest(
    val inviteCode: String,
)
