package com.quamenix.tools.data.model.remote.user

/**
 * The answer of `user/login` and `user/loginByIdentity`. [token] goes into SpUtil "TOKEN"; [umInit]
 * asks the client to start Umeng; [channelId]/[subChannelId] are stored when present;
 * [showFrontAd] is whether the front ad screen may be shown to this user (null: not decided).
 */
data class LoginData(
    val token: String = "",
    val umInit: Boolean = false,
    val channelId: String? = null,
    val subChannelId: String? = null,
    val showFrontAd: Boolean? = null,
)
