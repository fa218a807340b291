package com.quamenix.tools.ad.adaction

import android.app.Activity
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 插屏广告状态委托：`AdShowManager.showIntersAd` 把 SDK 的每个回调交给它，每个事件上报一条广告记录。
 *
 * @param isFinishActivity finish the activity the ad was shown over once the ad is over (closed,
 *   failed, or skipped for a VIP user)
 */
open class IntersAdStateDelegate(
    private val adsViewModel: AdsViewModel,
    private val triggerValue: String,
    private val isFinishActivity: Boolean = false,
) {
    /** The placement and the activity the ad is shown over; set by `AdShowManager`. */
    internal var intersPlacementId: String = ""
    internal var intersHost: Activity? = null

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
        adOver()
    }

    open fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
        record("show", adEcpmInfo)
    }

    open fun onShowFail(errMsg: String) {
        record("show_fail", null)
        adOver()
    }

    open fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
        record("click", adEcpmInfo)
    }

    open fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        record("close", adEcpmInfo)
        adOver()
    }

    /** No ad for a VIP user; the flow goes on as if it were over. */
    internal fun onSkipped() {
        adOver()
    }

    private fun adOver() {
        val host = intersHost
        intersHost = null
        if (isFinishActivity && host != null && !host.isFinishing) host.finish()
    }

    private fun record(behavior: String, adEcpmInfo: AdEcpmInfo?) {
        AdRecordReporter.report(
            adsViewModel, AdRecordReporter.TYPE_INTERS, behavior, triggerValue, intersPlacementId, adEcpmInfo
        )
    }

    private companion object {
        const val TAG = "IntersAdStateDelegate"
    }
}
