package com.quamenix.tools.data.model.remote.coin

/**
 * 是否有买赠资格。
 */
data class BuyGiftQualificationData(
    val qualified: Boolean = false
)
