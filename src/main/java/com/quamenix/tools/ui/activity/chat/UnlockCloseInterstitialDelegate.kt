package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial for the unlock tip close.
 */
class UnlockCloseInterstitialDelegate(ad: AdsViewModel, scene: String) :
    IntersAdStateDelegate(ad, scene) {


}
