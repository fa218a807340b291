/*
 * Turns one ad event into a SyncAdRecordRequest made only of strings: missing SDK info becomes
 * empty ids and an ecpm of "0", and flags and counts become "1"/"0" strings.
 */
package com.quamenix.tools.ad.adaction

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.data.api.SyncAdRecordRequest
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Builds the app's ad record ([SyncAdRecordRequest]) for one ad event and sends it through
 * [AdsViewModel]. Shared by the four ad state delegates.
 */
internal object AdRecordReporter {

    /**
     * These strings fill adType; each delegate passes only its own one.
     */
    const val TYPE_REWARD = "reward"
    const val TYPE_INTERS = "interstitial"
    const val TYPE_NATIVE = "native"
    const val TYPE_SPLASH = "splash"

    fun report(
        adsViewModel: AdsViewModel,
        adType: String,
        adBehavior: String,
        triggerValue: String,
        placementId: String,
        adEcpmInfo: AdEcpmInfo?,
        groupId: String? = null,
        isPreAd: Boolean = false,
        preAdCount: Int = 0,
        preAdStatus: String = "",
    ) {
        // App.instance is lateinit, so a report made before App.onCreate sets it sends an empty
        // package name instead of throwing.
        val packageName = try {
            App.instance.packageName
        } catch (e: UninitializedPropertyAccessException) {
            ""
        }
        // placementId prefers the SDK's non-empty one over the delegate's; preAdCount is forced to
        // "0" unless isPreAd, so isPreAd=false with preAdCount=3 sends "0".
        adsViewModel.syncAdRecord(
            SyncAdRecordRequest(
                adType = adType,
                groupId = groupId ?: "",
                adNetworkId = adEcpmInfo?.adNetworkId ?: "",
                adUniqueId = adEcpmInfo?.adUniqueId ?: "",
                adRequestId = adEcpmInfo?.adRequestId ?: "",
                adBehavior = adBehavior,
                ecpm = adEcpmInfo?.ecpm ?: "0",
                packageName = packageName,
                placementId = adEcpmInfo?.placementId?.takeIf { it.isNotEmpty() } ?: placementId,
                triggerPoint = triggerValue,
                isPreAd = if (isPreAd) "1" else "0",
                preAdCount = if (isPreAd) preAdCount.toString() else "0",
                preAdStatus = preAdStatus,
            )
        )
    }
}
