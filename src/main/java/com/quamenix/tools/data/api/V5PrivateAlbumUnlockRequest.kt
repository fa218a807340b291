package com.quamenix.tools.data.api

data class V5PrivateAlbumUnlockRequest(
    val aiAdConfigId: String,
    val albumId: String,
    val operationId: String
)
