package com.quamenix.tools.ui.adapter

/**
 * One row of the member order list; the *Display fields are already formatted for the screen.
 */
data class OrderBean(
    val orderNo: String?,
    val packageName: String?,
    val orderIdDisplay: String?,
    val timeDisplay: String,
    val amountDisplay: String,
    val statusDisplay: String?,
    val comicRechargeUserId: String?
)
