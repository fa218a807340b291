package com.quamenix.tools.data.api

/** Body of `content/aiIntimacy/add`: intimacy earned with role [aiAdConfigId], e.g. by "reward_video". */
data class AiIntimacyAddRequest(
    val aiAdConfigId: String,
    val rewardType: String,
)
