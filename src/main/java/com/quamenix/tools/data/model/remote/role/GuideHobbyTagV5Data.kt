package com.quamenix.tools.data.model.remote.role

/**
 * 引导页兴趣标签。
 */
data class GuideHobbyTagV5Data(
    val id: Long = 0,
    val tagName: String = ""
)
