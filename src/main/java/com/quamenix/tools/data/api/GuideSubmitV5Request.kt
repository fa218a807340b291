package com.quamenix.tools.data.api

/**
 * 引导页偏好提交；[tags] 为兴趣标签 ID，跳过时为 null，[submitType] 区分提交来源（1 跳过、2 只选标签、3 填写完整）。
 */
data class GuideSubmitV5Request(
    val gender: Int,
    val tags: List<Long>?,
    val characterTraits: String,
    val hobbyPerformances: String,
    val submitType: Int
)
