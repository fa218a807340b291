package com.quamenix.tools.data.model.remote.activity

/** The answer of `cpa/referral/config`. */
data class ReferralAppConfigData(
    val newUserGift: NewUserGiftConfigData? = null,
)
