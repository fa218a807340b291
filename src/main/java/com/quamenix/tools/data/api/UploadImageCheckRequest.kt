package com.quamenix.tools.data.api

data class UploadImageCheckRequest(
    val imageUrl: String
)
