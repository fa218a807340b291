package com.quamenix.tools.data.model.remote.activity

/** The answer of `sign/inviteFriends`: the friends the user has invited. */
data class InviteFriendsData(
    val friends: List<InviteUserData> = emptyList(),
)
