package com.quamenix.tools.data.model.remote.scene

import com.quamenix.tools.data.model.remote.square.MultiSceneData

/**
 * 多人场景分页。
 */
data class SceneListData(
    val records: List<MultiSceneData> = emptyList(),
    val total: Long = 0
)
