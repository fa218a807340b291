package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial for the purchase-currency tip.
 */
class PurchaseCurrencyCloseInterstitialDelegate(ad: AdsViewModel, scene: String) :
    IntersAdStateDelegate(ad, scene) {


}
