package com.quamenix.tools.ad.adaction

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 开屏广告状态委托：`AdShowManager.showSplashAd` 把 SDK 的每个回调交给它，每个事件上报一条广告记录。
 */
open class SplashAdStateDelegate(
    private val adsViewModel: AdsViewModel,
    private val triggerValue: String,
) {
    /** The placement the ad is loaded for; set by `AdShowManager`. */
    internal var splashPlacementId: String = ""

    open fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
        record("load_success", adEcpmInfo)
    }

    /** The SDK's load error; handled as [onLoadFail]. */
    open fun onAdLoadError(errorCode: Int, errorMsg: String) {
        LogUtil.e(TAG, "load error $errorCode: $errorMsg ($triggerValue)")
        onLoadFail(errorMsg)
    }

    open fun onLoadFail(errMsg: String) {
        record("load_fail", null)
    }

    open fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
        record("show", adEcpmInfo)
    }

    open fun onShowFail(errMsg: String) {
        record("show_fail", null)
    }

    open fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
        record("click", adEcpmInfo)
    }

    /** @param closeType [CLOSE_TYPE_SKIP] or [CLOSE_TYPE_FINISH] */
    open fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
        record("close", adEcpmInfo)
    }

    private fun record(behavior: String, adEcpmInfo: AdEcpmInfo?) {
        AdRecordReporter.report(
            adsViewModel, AdRecordReporter.TYPE_SPLASH, behavior, triggerValue, splashPlacementId, adEcpmInfo
        )
    }

    companion object {
        private const val TAG = "SplashAdStateDelegate"
        /** The user skipped the splash ad. */
        const val CLOSE_TYPE_SKIP = 1
        /** The splash ad ran to its end. */
        const val CLOSE_TYPE_FINISH = 2
    }
}
