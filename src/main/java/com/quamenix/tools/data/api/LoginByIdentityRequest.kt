package com.quamenix.tools.data.api

/**
 * Body of `user/loginByIdentity`: every device id the app could collect (empty when missing);
 * [autoRegister] lets the server create the account for an unknown identity.
 */
data class LoginByIdentityRequest(
    val adId: String,
    val oaid: String,
    val umid: String,
    val boxId: String,
    val channel: String,
    val autoRegister: Boolean,
)
