/*
 * Waits briefly, then sends a chat completion request for the role carrying the transfer amount
 * and remark, tagged with the unlock grant's operation and resource ids.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.data.model.remote.unlock.UnlockGrant
import com.quamenix.tools.viewmodel.chat.ChatViewModel

import java.util.UUID

import kotlinx.coroutines.delay

internal suspend fun submitTransferAfterDelay(
    viewModel: ChatViewModel,
    roleId: Int,
    amount: Double,
    remark: String,
    unlock: UnlockGrant
) {
    // The delay is cancellable, so cancelling the calling coroutine during it skips the request.
    delay(500)
    // Falls back to a fresh id when the grant carries none
    val operationId = unlock.operationId.ifBlank { UUID.randomUUID().toString() }
    viewModel.singleChatCompletions(
        roleId,
        "",
        2,
        amount,
        remark,
        operationId,
        unlock.resourceId
    )
}
