/*
 * Forwards reward ad callbacks to the base delegate, then reports a result through notifyOnce,
 * using the shared notified flag to avoid reporting twice on close.
 */
package com.quamenix.tools.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import kotlin.jvm.internal.Ref

/**
 * 激励广告状态委托。
 *
 * 加载失败时通知失败；关闭时若尚未通知过：未获得奖励则通知失败，获得奖励且没有 eCPM 信息则通知成功。
 */
class PlayRewardAdDelegate(
    adGroupId: String,
    private val notifyOnce: (Boolean) -> Unit,
    private val notified: Ref.BooleanRef,
    model: AdsViewModel,
    scene: String,
    dialog: LoadingDialog,
    callback: (Boolean) -> Unit,
) : RewardAdStateDelegate(model, scene, adGroupId, false, 0, dialog, callback) {

    override fun onAdLoadError(errorCode: Int, errorMsg: String) {
        super.onAdLoadError(errorCode, errorMsg)
        notifyOnce(false)
    }

    override fun onAdClose(ecpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(ecpmInfo, transId)
        // The base close handling runs first; if a report was already made, as shown by notified,
        // nothing more happens.
        if (notified.element) return
        if (!isRewardArrived()) {
            notifyOnce(false)
            return
        }
        // With a reward and eCPM info present, this method reports nothing.
        if (ecpmInfo == null) notifyOnce(true)
    }
}
