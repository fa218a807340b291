package com.quamenix.tools.ui.activity

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial for this place.
 */
class HomeSceneIntoCloseAdDelegate(model: AdsViewModel, adPlace: String) :
    IntersAdStateDelegate(model, adPlace)
