package com.quamenix.tools.data.model.remote.unlock

/**
 * 解锁弹窗中的一种方式（看广告或心动币）；不可用时 [disabledReasonCode] 说明原因。
 */
data class V5UnlockOptionData(
    val type: String? = null,
    val enabled: Boolean = false,
    val disabledReasonCode: String? = null
)
