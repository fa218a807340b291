package com.quamenix.tools.data.model.remote.adventure

/**
 * 冒险状态：当前冒险的各阶段。
 */
data class AdventureStatusData(
    val stages: List<AdventureStageData> = emptyList()
)
