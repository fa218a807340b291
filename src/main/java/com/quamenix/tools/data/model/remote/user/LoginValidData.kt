package com.quamenix.tools.data.model.remote.user

/**
 * The answer of `user/loginValid`: whether the stored token is still [valid], whether Umeng should
 * be started ([isInitUmid]) and, as in [LoginData], whether the front ad screen may be shown.
 */
data class LoginValidData(
    val valid: Boolean = false,
    val isInitUmid: Boolean = false,
    val showFrontAd: Boolean? = null,
)
