package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial on closing the go-VIP tip.
 */
class GoVipCloseInterstitialDelegate(ad: AdsViewModel, scene: String) :
    IntersAdStateDelegate(ad, scene) {


}
