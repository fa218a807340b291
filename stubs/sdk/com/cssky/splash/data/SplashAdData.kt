// Stand-in for the unavailable ad SDK's splash module (com.cssky.splash): what the splash fragment
// shows. Image fields hold a URL or a JSON array of URLs.
package com.cssky.splash.data

import java.io.Serializable

/**
 * @param numberOfAds rewarded ads the user watches before the splash completes
 * @param isMinor the minor flag; when true the adult prompt text is shown
 * @param buttonCooldown ms before the watch button (and the automatic request) is armed
 */
class SplashAdData(
    val numberOfAds: Int,
    val imageJson: String?,
    val progressImageJson: String?,
    val imageAdCountJson: String?,
    val titleOfAds: String?,
    val isMinor: Boolean,
    val buttonCooldown: Long,
    val floatingTrafficDownloadUrl: String?,
    val floatingTrafficIcon: String?,
    val adultPromptText: String?,
) : Serializable
