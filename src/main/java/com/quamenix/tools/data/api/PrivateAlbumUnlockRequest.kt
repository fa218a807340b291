package com.quamenix.tools.data.api

data class PrivateAlbumUnlockRequest(
    val aiAdConfigId: String,
    val albumId: String
)
