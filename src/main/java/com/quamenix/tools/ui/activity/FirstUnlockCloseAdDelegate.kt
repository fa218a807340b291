package com.quamenix.tools.ui.activity

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial for this place with no continued loading and no preload, shown full screen.
 */
class FirstUnlockCloseAdDelegate(model: AdsViewModel, adPlace: String) :
    IntersAdStateDelegate(model, adPlace, isContinueLoad = false, preloadOrdinal = 0, placeErrorHandler = null, fullScreenReal = true)
