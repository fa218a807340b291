package com.quamenix.tools.data.api

/** Body of `v5/avatarFrame/equip`. */
data class AvatarFrameEquipRequest(
    val frameId: Long,
)
