package com.quamenix.tools.data.api

/** Body of `content/task/adCompletion`: the rewarded ad [eventId] a task counts. */
data class AdCompletionRequest(
    val eventId: String,
)
