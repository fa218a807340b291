package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial shown when the chat unlock tip closes.
 */
class ChatUnlockCloseInterstitialDelegate(ad: AdsViewModel, scene: String) :
    IntersAdStateDelegate(ad, scene) {


}
