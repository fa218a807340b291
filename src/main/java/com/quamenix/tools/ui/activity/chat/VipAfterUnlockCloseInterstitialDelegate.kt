package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial for closing the arrears notice.
 */
class VipAfterUnlockCloseInterstitialDelegate(ad: AdsViewModel, scene: String) :
    IntersAdStateDelegate(ad, scene) {


}
