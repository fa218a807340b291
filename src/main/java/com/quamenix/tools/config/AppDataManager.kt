package com.quamenix.tools.config

import com.quamenix.tools.data.model.remote.activity.ReferralAppConfigData
import com.quamenix.tools.data.model.remote.ad.AdData
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.system.AllConfigData
import com.quamenix.tools.data.model.remote.system.UnlockConfigGetAllData

/**
 * In-memory copy of the server configuration for the running app. The view models fill it from
 * the results they receive (`SplashViewModel`/`GuidanceViewModel`: all configuration, login, unlock
 * configs, intimacy stages); screens and managers read it. Nothing is persisted: a new process
 * starts empty until the splash screen loads it again.
 */
object AppDataManager {

    /** Result of `system/getAllConfiguration`. */
    var allConfigData: AllConfigData? = null

    /** Result of `content/unlock/config/getAll`. */
    var unlockConfigList: List<UnlockConfigGetAllData> = emptyList()

    /** Result of `content/aiIntimacy/getAiIntimacy`. */
    var intimacyConfig: IntimacyConfigData? = null

    /** Whether the front ad screen may be shown, as the last login or token check said. */
    var showFrontAd: Boolean? = null

    /** Result of `cpa/referral/config` (new-user gift characters). */
    var referralAppConfigData: ReferralAppConfigData? = null

    /** The system part of the configuration (ad SDK ids and ad id). */
    val systemInfoData
        get() = allConfigData?.sys

    /** The front ad settings, or null before the configuration is loaded. */
    fun getAdData(): AdData? = allConfigData?.advertisement

    fun getIntimacyConfigData(): IntimacyConfigData? = intimacyConfig

    /** The unlock config of one unlock point, e.g. "ROLE_RELATION"; null when the server has none. */
    fun getUnlockConfigByCode(code: String): UnlockConfigGetAllData? =
        unlockConfigList.firstOrNull { it.code == code }

    /** Whether the front ad screen may be shown; [default] until the server has said so. */
    fun isShowFrontAd(default: Boolean): Boolean = showFrontAd ?: default
}
