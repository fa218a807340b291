package com.quamenix.tools.ui.adapter

import androidx.annotation.DrawableRes

/**
 * One payment channel row. [selected] is the server's default choice; the adapter starts with the
 * first selected row.
 */
data class PayMethodBean(
    val payChannel: String,
    val name: String,
    @DrawableRes val iconRes: Int,
    val selected: Boolean
)
