package com.quamenix.tools.data.api

/** Body of `system/behaviorAdd`: one user behaviour, nine texts in the server's field names. */
data class BehaviorAddRequest(
    val act: String,
    val itemType: String,
    val actType: String,
    val actName: String,
    val page: String,
    val referPage: String,
    val reqParams: String,
    val logEvent: String,
    val phoneBrand: String,
)
