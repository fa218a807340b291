package com.quamenix.tools.ui.activity.role

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial delegate; callers only pick the placement.
 */
class MoreDialogCloseAdDelegate(
    adsViewModel: AdsViewModel,
    placementName: String
) :IntersAdStateDelegate(adsViewModel,placementName)
