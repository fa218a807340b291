package com.quamenix.tools.data.model.remote.harem

/**
 * 解锁后的哄睡文本。
 */
data class HaremSleepUnlockData(
    val id: Long = 0,
    val aiName: String? = null,
    val content: String? = null
)
