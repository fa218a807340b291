package com.quamenix.tools.data.api

/** Body of `content/aiAdClickStat/add`: a click on role [aiAdConfigId] in list [clickSource]. */
data class AiAdClickStatAddRequest(
    val aiAdConfigId: String,
    val clickSource: String,
)
