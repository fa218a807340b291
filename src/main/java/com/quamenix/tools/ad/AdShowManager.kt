/*
 * Every show call picks a unit, writes its placement on the delegate, attaches a listener that
 * forwards each SDK callback and shows the unit once its load succeeds, then shows at once if the
 * unit is already ready or else starts the load. The two preload slots are the only state kept
 * between calls: closing a rewarded or interstitial ad refills its slot, and the next show of that
 * kind empties it. Native and splash ads always load a new unit.
 */
package com.quamenix.tools.ad

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cssky.adadapter.AdListener
import com.cssky.adadapter.AdType
import com.cssky.adadapter.AdUnit
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ad.adaction.SplashAdStateDelegate
import com.quamenix.tools.common.utils.LogUtil

/**
 * 广告展示入口：按 `Config` 的广告位加载、展示激励/插屏/原生/开屏广告，SDK 的每个回调交给调用方的委托。
 *
 * A preloaded ad (`preRewardAd` / `preIntersAd`) is used by the next show of that kind; otherwise
 * the show loads one first. VIP users get no interstitial and no native ad.
 */
object AdShowManager {
    private const val TAG = "AdShowManager"

    /**
     * Each slot holds at most one unit loaded ahead; it is set before the load starts, so while
     * loading it blocks further preloads until a show takes it or its load fails.
     */
    private var preRewardUnit: AdUnit? = null
    private var preIntersUnit: AdUnit? = null

    /**
     * 激励视频。
     * @param isShowLoadingDialog show the delegate's loading dialog while the ad loads (callers
     *   that already show one pass false)
     */
    fun showRewardAd(activity: Activity, delegate: RewardAdStateDelegate, isShowLoadingDialog: Boolean) {
        // The delegate dismisses this dialog when the ad shows, fails or closes.
        if (isShowLoadingDialog) delegate.showRewardLoading()
        // The also block clears the slot in every case, so a preloaded unit that is not yet ready,
        // or is for another placement, is dropped and a new AdUnit is built.
        val unit = takeReady(preRewardUnit, Config.rewardPlacementID).also { preRewardUnit = null }
            ?: AdUnit(Config.rewardPlacementID, AdType.REWARD)
        // Set before load, so records fall back to this placement when the SDK's info is null or
        // has an empty one.
        delegate.rewardPlacementId = unit.placementId
        unit.setAdListener(object : AdListener {
            override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                delegate.onLoadSuccess(adEcpmInfo)
                unit.show(activity)
            }

            override fun onLoadFail(errorCode: Int, errorMsg: String) = delegate.onAdLoadError(errorCode, errorMsg)
            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) = delegate.onShowSuccess(adEcpmInfo)
            override fun onShowFail(errorMsg: String) = delegate.onShowFail(errorMsg)
            override fun onAdClick(adEcpmInfo: AdEcpmInfo?) = delegate.onAdClick(adEcpmInfo)
            override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) =
                delegate.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)

            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                delegate.onAdClose(adEcpmInfo, transId)
                // Starts loading the next rewarded ad for a later show; it returns at once if the
                // slot is already filled.
                preRewardAd(activity)
            }
        })
        // A ready preloaded unit is shown without calling load; any other unit is loaded and then
        // shown from onLoadSuccess.
        if (unit.isReady) unit.show(activity) else unit.load()
    }

    /** 插屏；[isVIP] users get none (the delegate is told the ad is over). */
    fun showIntersAd(activity: Activity?, delegate: IntersAdStateDelegate, isVIP: Boolean) {
        // Stored before the VIP and activity checks, so the delegate's adOver sees the host even
        // on a skip or a failure.
        delegate.intersHost = activity
        if (isVIP) {
            LogUtil.d(TAG, "VIP: interstitial skipped")
            delegate.onSkipped()
            return
        }
        // A missing or finishing host is reported as a show failure, which the delegate treats as
        // the end of the ad.
        if (activity == null || activity.isFinishing) {
            delegate.onShowFail("no activity")
            return
        }
        val unit = takeReady(preIntersUnit, Config.insertAdId).also { preIntersUnit = null }
            ?: AdUnit(Config.insertAdId, AdType.INTERSTITIAL)
        delegate.intersPlacementId = unit.placementId
        unit.setAdListener(object : AdListener {
            override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                delegate.onLoadSuccess(adEcpmInfo)
                unit.show(activity)
            }

            override fun onLoadFail(errorCode: Int, errorMsg: String) = delegate.onAdLoadError(errorCode, errorMsg)
            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) = delegate.onShowSuccess(adEcpmInfo)
            override fun onShowFail(errorMsg: String) = delegate.onShowFail(errorMsg)
            override fun onAdClick(adEcpmInfo: AdEcpmInfo?) = delegate.onAdClick(adEcpmInfo)
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                delegate.onAdClose(adEcpmInfo, transId)
                preIntersAd(activity)
            }
        })
        if (unit.isReady) unit.show(activity) else unit.load()
    }

    /** 原生广告，放进 [container]；[isVIP] users get none and the container stays hidden. */
    fun showNativeAd(activity: Activity, container: ViewGroup, delegate: NativeAdStateDelegate, isVIP: Boolean) {
        // No unit is created for VIP users, so the delegate gets no callback and sends no record.
        if (isVIP) {
            container.removeAllViews()
            container.visibility = View.GONE
            return
        }
        // Undoes the GONE that a VIP call may have set on a reused container.
        container.visibility = View.VISIBLE
        // A new unit on each call; native and splash ads have no preload slot.
        val unit = AdUnit(Config.feedPlacementID, AdType.NATIVE)
        delegate.nativePlacementId = unit.placementId
        unit.setAdListener(object : AdListener {
            override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                delegate.onLoadSuccess(adEcpmInfo)
                unit.show(activity, container)
            }

            override fun onLoadFail(errorCode: Int, errorMsg: String) = delegate.onAdLoadError(errorCode, errorMsg)
            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) = delegate.onShowSuccess(adEcpmInfo)
            override fun onShowFail(errorMsg: String) = delegate.onShowFail(errorMsg)
            override fun onAdClick(adEcpmInfo: AdEcpmInfo?) = delegate.onAdClick(adEcpmInfo)
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) = delegate.onAdClose(adEcpmInfo, transId)
        })
        unit.load()
    }

    /** 开屏广告，放进 [container]. */
    fun showSplashAd(activity: Activity, container: ViewGroup, delegate: SplashAdStateDelegate) {
        val unit = AdUnit(Config.splashAdId, AdType.SPLASH)
        delegate.splashPlacementId = unit.placementId
        unit.setAdListener(object : AdListener {
            override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                delegate.onLoadSuccess(adEcpmInfo)
                unit.show(activity, container)
            }

            override fun onLoadFail(errorCode: Int, errorMsg: String) = delegate.onAdLoadError(errorCode, errorMsg)
            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) = delegate.onShowSuccess(adEcpmInfo)
            override fun onShowFail(errorMsg: String) = delegate.onShowFail(errorMsg)
            override fun onAdClick(adEcpmInfo: AdEcpmInfo?) = delegate.onAdClick(adEcpmInfo)
            // Every close is reported as CLOSE_TYPE_FINISH and the transId is dropped;
            // CLOSE_TYPE_SKIP is never passed from here.
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) =
                delegate.onAdClose(SplashAdStateDelegate.CLOSE_TYPE_FINISH, adEcpmInfo)
        })
        unit.load()
    }

    /** Loads a rewarded ad ahead, for the next `showRewardAd`. */
    fun preRewardAd(activity: Activity) {
        // A unit that is still loading or already ready blocks a second preload.
        if (preRewardUnit != null) return
        val unit = AdUnit(Config.rewardPlacementID, AdType.REWARD)
        preRewardUnit = unit
        // The identity check stops a stale unit from clearing a newer one: if unit A is dropped by
        // a show and unit B is preloaded after the close, A failing later leaves B in the slot.
        unit.setAdListener(preloadListener("reward") { if (preRewardUnit === unit) preRewardUnit = null })
        unit.load()
    }

    /** Loads an interstitial ahead, for the next `showIntersAd`. */
    fun preIntersAd(activity: Activity) {
        if (preIntersUnit != null) return
        val unit = AdUnit(Config.insertAdId, AdType.INTERSTITIAL)
        preIntersUnit = unit
        unit.setAdListener(preloadListener("interstitial") { if (preIntersUnit === unit) preIntersUnit = null })
        unit.load()
    }

    /** The preloaded unit if it is loaded and still for [placementId]. */
    private fun takeReady(unit: AdUnit?, placementId: String): AdUnit? =
        unit?.takeIf { it.isReady && it.placementId == placementId }

    /**
     * Only logs success, and on failure empties the slot through onFail so a later close can
     * preload again; the other AdListener callbacks keep their default behaviour.
     */
    private fun preloadListener(kind: String, onFail: () -> Unit) = object : AdListener {
        override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
            LogUtil.d(TAG, "preload $kind ready")
        }

        override fun onLoadFail(errorCode: Int, errorMsg: String) {
            LogUtil.w(TAG, "preload $kind failed: $errorMsg")
            onFail()
        }
    }
}
