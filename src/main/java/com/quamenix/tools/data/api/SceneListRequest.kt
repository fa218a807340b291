package com.quamenix.tools.data.api

data class SceneListRequest(
    val current: Int,
    val size: Int,
    val sceneType: String,
    val gender: Int
)
