package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Native ad delegate with no behaviour beyond its model and trigger.
 */
class UnlockLoadNativeAdDelegate(model: AdsViewModel, trigger: String) :
    NativeAdStateDelegate(
    mAdsViewModel = model,
    mTrigger = trigger
)
