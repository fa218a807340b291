/*
 * Request body for submitUserFeedback, holding three plain String fields.
 */
package com.quamenix.tools.data.api

data class SubmitFeedbackRequest(
    val aiTask: String,
    val interactiveScene: String,
    val chatCelebrity: String
)
