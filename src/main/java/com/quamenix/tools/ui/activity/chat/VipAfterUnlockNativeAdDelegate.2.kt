package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Native ad delegate that only passes its model and trigger to the base.
 */
class VipAfterUnlockNativeAdDelegate(model: AdsViewModel, trigger: String) :
    NativeAdStateDelegate(
    mAdsViewModel = model,
    mTrigger = trigger
)
