package com.quamenix.tools.data.model.remote.adventure

/**
 * 冒险的一个阶段：[endTime]（毫秒时间戳）到达后 [claimable] 为 true，可领取奖励。
 */
data class AdventureStageData(
    val stageId: Int = 0,
    val name: String? = null,
    val endTime: Long = 0,
    var claimable: Boolean = false
)
