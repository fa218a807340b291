package com.quamenix.tools.data.api

data class UploadErrorLogsRequest(
    val content: String
)
