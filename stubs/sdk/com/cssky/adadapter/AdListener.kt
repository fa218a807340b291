// Stand-in for the unavailable ad SDK (com.cssky.adadapter): the callbacks of one ad unit.
package com.cssky.adadapter

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo

/** Events of one ad unit; every method has an empty default. */
interface AdListener {
    fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {}
    fun onLoadFail(errorCode: Int, errorMsg: String) {}
    fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {}
    fun onShowFail(errorMsg: String) {}
    fun onAdClick(adEcpmInfo: AdEcpmInfo?) {}
    fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {}
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
}
