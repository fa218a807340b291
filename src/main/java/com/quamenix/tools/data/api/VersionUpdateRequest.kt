package com.quamenix.tools.data.api

data class VersionUpdateRequest(
    val versionCode: Int,
    val channel: String
)
