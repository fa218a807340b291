/*
 * Report body. When omitted, taskType defaults to null and watchSecondsDelta to 0.
 */
package com.quamenix.tools.data.api

data class TaskReportRequest(
    val taskType: String? = null,
    val watchSecondsDelta: Int = 0
)
