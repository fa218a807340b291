package com.quamenix.tools.ad.adaction

import android.app.Dialog
import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 激励视频广告状态委托：`AdShowManager.showRewardAd` 把 SDK 的每个回调交给它。
 *
 * Each event is reported as an ad record; the loading dialog is dismissed once the ad shows or
 * fails; [callback] gets, when the ad closes, whether the reward arrived. Subclasses override the
 * open callbacks and call super first.
 *
 * @param adGroupId ties the ads of one unlock flow together (see `AdIdGenerator`)
 * @param isPreAd true for the pre-ads the user watches before entering (splash / first unlock);
 *   the record is then marked as pre-ad with [buttonType] as its count
 * @param buttonType the caller's tag for the button or dialog that started the ad; for pre-ads the
 *   number of this ad in the sequence
 * @param onRewardArrived runs once, when a valid reward arrives
 * @param onExposure runs once, when the ad is shown
 */
open class RewardAdStateDelegate(
    private val adsViewModel: AdsViewModel,
    private val triggerValue: String,
    private val adGroupId: String? = null,
    private val isPreAd: Boolean = false,
    private val buttonType: Int = 0,
    private val loadingDialog: Dialog? = null,
    private val callback: ((Boolean) -> Unit)? = null,
    private val onRewardArrived: (() -> Unit)? = null,
    private val onExposure: (() -> Unit)? = null,
) {
    private var rewardArrived = false
    private var callbackDone = false
    private var exposed = false

    /** The placement the ad is loaded for; set by `AdShowManager`. */
    internal var rewardPlacementId: String = ""

    /** Whether a valid reward arrived for this ad. */
    fun isRewardArrived(): Boolean = rewardArrived

    /** Shows the loading dialog while the ad loads (`AdShowManager`, when asked to). */
    internal fun showRewardLoading() {
        try {
            if (loadingDialog?.isShowing == false) loadingDialog.show()
        } catch (e: Exception) {
            LogUtil.e(TAG, "show loading failed", e)
        }
    }

    open fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
        record("load_success", adEcpmInfo)
    }

    /** The SDK's load error; reported, then handled as [onLoadFail]. */
    open fun onAdLoadError(errorCode: Int, errorMsg: String) {
        LogUtil.e(TAG, "load error $errorCode: $errorMsg ($triggerValue)")
        onLoadFail(errorMsg)
    }

    open fun onLoadFail(errMsg: String) {
        dismissLoading()
        record("load_fail", null)
    }

    open fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
        dismissLoading()
        record("show", adEcpmInfo)
        if (!exposed) {
            exposed = true
            onExposure?.invoke()
        }
    }

    open fun onShowFail(errMsg: String) {
        LogUtil.e(TAG, "show fail: $errMsg ($triggerValue)")
        dismissLoading()
        record("show_fail", null)
    }

    open fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
        record("click", adEcpmInfo)
    }

    open fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        record(if (isRewardValid) "reward" else "reward_invalid", adEcpmInfo)
        if (isRewardValid && !rewardArrived) {
            rewardArrived = true
            onRewardArrived?.invoke()
        }
    }

    open fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        dismissLoading()
        record("close", adEcpmInfo)
        if (!callbackDone) {
            callbackDone = true
            callback?.invoke(rewardArrived)
        }
    }

    private fun dismissLoading() {
        try {
            if (loadingDialog?.isShowing == true) loadingDialog.dismiss()
        } catch (e: Exception) {
            LogUtil.e(TAG, "dismiss loading failed", e)
        }
    }

    private fun record(behavior: String, adEcpmInfo: AdEcpmInfo?) {
        AdRecordReporter.report(
            adsViewModel, AdRecordReporter.TYPE_REWARD, behavior, triggerValue, rewardPlacementId, adEcpmInfo,
            groupId = adGroupId,
            isPreAd = isPreAd,
            preAdCount = buttonType,
            preAdStatus = if (isPreAd) (if (rewardArrived) "1" else "0") else "",
        )
    }

    private companion object {
        const val TAG = "RewardAdStateDelegate"
    }
}
