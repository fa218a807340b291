package com.quamenix.tools.data.api

data class VipAddRequest(
    val vipGradeId: String
)
