package com.quamenix.tools.data.model.remote.harem

/**
 * 可哄睡的角色。
 */
data class HaremSleepListData(
    val aiId: Int = 0,
    val aiName: String? = null,
    val avatar: String? = null
)
