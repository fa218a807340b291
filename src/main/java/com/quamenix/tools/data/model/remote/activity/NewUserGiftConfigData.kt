package com.quamenix.tools.data.model.remote.activity

/** The character the new-user gift chat opens, by the user's gender. */
data class NewUserGiftConfigData(
    val maleCharacterId: String? = null,
    val femaleCharacterId: String? = null,
    val defaultCharacterId: String? = null,
)
