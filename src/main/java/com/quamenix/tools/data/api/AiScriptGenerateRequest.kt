package com.quamenix.tools.data.api

data class AiScriptGenerateRequest(
    val aiAdConfigId: String,
    val sceneType: String
)
