/*
 * Claim body. When left at defaults, it carries taskId 0 and a null claimGroup.
 */
package com.quamenix.tools.data.api

data class TaskClaimRequest(
    val taskId: Long = 0,
    val claimGroup: String? = null
)
