package com.quamenix.tools.data.api

/** Body of `user/login`: the device's Shumei box id with the ad id and channel of this install. */
data class LoginRequest(
    val adId: String,
    val boxId: String,
    val channel: String,
)
