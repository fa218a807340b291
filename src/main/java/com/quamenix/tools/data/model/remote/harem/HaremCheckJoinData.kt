package com.quamenix.tools.data.model.remote.harem

/**
 * 是否已入后宫。
 */
data class HaremCheckJoinData(
    val joined: Boolean = false
)
