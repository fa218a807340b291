package com.quamenix.tools.data.model.remote.backpack

/** The answer of `v5/avatarFrame/purchase`: [replayed] is true when the idempotency key was already used (bought before). */
data class AvatarFramePurchaseData(
    val replayed: Boolean = false,
)
