package com.quamenix.tools.data.model.remote.backpack

/** The answer of `v5/avatarFrame/equip` and `v5/avatarFrame/unequip`: whether a frame is now worn. */
data class AvatarFrameEquipData(
    val equipped: Boolean = false,
)
