package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Native ad delegate. It adds nothing beyond the model and trigger it passes on.
 */
class ChatUnlockNativeAdDelegate(model: AdsViewModel, trigger: String) :
    NativeAdStateDelegate(
    mAdsViewModel = model,
    mTrigger = trigger
){
}
