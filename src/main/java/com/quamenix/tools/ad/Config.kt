/*
 * Provides the ad identifiers, preferring values from a remote AD object and falling back field by
 * field to a built-in default set. Each getter reads at call time, so reads before setAdConfig
 * come from the defaults and later reads switch to the remote values.
 */
package com.quamenix.tools.ad

import com.quamenix.tools.data.model.remote.system.AD

object Config {
    /**
     * Stays null until setAdConfig runs; a non-null AD with only some ids null gives a mix of
     * remote and default values.
     */
    private var ad: AD? = null

    fun setAdConfig(ad: AD) {
        this.ad = ad
    }

    val appId: String
        get() = ad?.appId ?: getCurrentDefaults().appId

    val insertAdId: String
        get() = ad?.interstitialId ?: getCurrentDefaults().insertAdId

    val rewardPlacementID: String
        get() = ad?.rewardId ?: getCurrentDefaults().rewardPlacementID

    val feedPlacementID: String
        get() = ad?.feedId ?: getCurrentDefaults().feedPlacementID

    val splashAdId: String
        get() = ad?.splashId ?: getCurrentDefaults().splashAdId

    val bannerAdId: String
        get() = ad?.bannerId ?: getCurrentDefaults().bannerAdId

    /**
     * The key comes from the AD object's takuKey field, not from a field with the same name.
     */
    val appKey: String
        get() = ad?.takuKey ?: getCurrentDefaults().appKey

    /**
     * Unlike the other getters, this one never reads the remote AD and always comes from the
     * current defaults.
     */
    val csjSplashAdId: String
        get() = getCurrentDefaults().csjSplashAdId

    private val takuDefaults = PlatformAdDefaults(
        appId = "YOUR_TAKU_APP_ID",
        insertAdId = "b69df2ec513bd1",
        rewardPlacementID = "b69df2ec3a9c72",
        feedPlacementID = "b69df2ec26a8e3",
        splashAdId = "b69df2ec5bea46",
        bannerAdId = "b69df2ec451cc9",
        appKey = "YOUR_TAKU_APP_KEY",
        csjSplashAdId = "",
    )

    private val gromoreDefaults = PlatformAdDefaults(
        appId = "YOUR_GROMORE_APP_ID",
        insertAdId = "103882840",
        rewardPlacementID = "103884324",
        feedPlacementID = "103882370",
        splashAdId = "103883898",
        bannerAdId = "103882371",
        appKey = "",
        csjSplashAdId = "894497716",
    )

    /**
     * Every fallback above goes through this method, so changing the set it returns changes all
     * defaults at once.
     */
    private fun getCurrentDefaults(): PlatformAdDefaults {
        // 目前固定使用 Taku 的默认配置
        return takuDefaults
    }

    /**
     * Holds one platform's complete set of fallback ids, with one field for each public getter.
     */
    private data class PlatformAdDefaults(
        val appId: String,
        val insertAdId: String,
        val rewardPlacementID: String,
        val feedPlacementID: String,
        val splashAdId: String,
        val bannerAdId: String,
        val appKey: String,
        val csjSplashAdId: String,
    )
}
