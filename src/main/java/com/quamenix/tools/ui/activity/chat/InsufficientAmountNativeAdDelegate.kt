/*
 * Native ad delegate for the insufficient-amount tip, relying wholly on NativeAdStateDelegate.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class InsufficientAmountNativeAdDelegate(ad: AdsViewModel, scene: String) :
    NativeAdStateDelegate(ad, scene) {


}
