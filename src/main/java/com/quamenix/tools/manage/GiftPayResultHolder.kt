/*
 * Shares one gift payment result across observers; reset clears it to null.
 */
package com.quamenix.tools.manage

import androidx.lifecycle.MutableLiveData

/**
 * 礼物支付结果的单例持有者。
 */
object GiftPayResultHolder {

    /** 支付结果，[reset] 后为 null。 */
    val result = MutableLiveData<Boolean>()

    fun reset() {
        result.value = null
    }
}
