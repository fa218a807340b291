package com.quamenix.tools.data.api

/**
 * Body of `chat/completions` (answered as a stream). [type] is the message kind (2 = transfer with
 * [amount] and [remark]); [operationId]/[resourceId] come from the unlock that allowed the message.
 */
data class ChatCompletionsRequest(
    val roleId: Int,
    val content: String,
    val type: Int,
    val amount: Double?,
    val remark: String?,
    val operationId: String?,
    val resourceId: String?,
)
