/*
 * Request body naming a version-update sub-channel id and the user it applies to; both fields are
 * required and non-null.
 */
package com.quamenix.tools.data.api

data class CloseVersionUpdateRequest(
    val tksyVersionUpdateSubChannelId: String,
    val userId: String
)
