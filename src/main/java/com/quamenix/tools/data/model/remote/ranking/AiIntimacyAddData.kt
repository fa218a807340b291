package com.quamenix.tools.data.model.remote.ranking

/** The answer of `content/aiIntimacy/add`: the points added and the new total. */
data class AiIntimacyAddData(
    val intimacyAdd: Int = 0,
    val intimacyAfter: Int = 0,
)
