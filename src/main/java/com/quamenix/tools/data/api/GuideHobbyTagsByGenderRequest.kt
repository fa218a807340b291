package com.quamenix.tools.data.api

data class GuideHobbyTagsByGenderRequest(
    val gender: Int
)
