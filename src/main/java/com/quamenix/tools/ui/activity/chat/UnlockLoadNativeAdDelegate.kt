/*
 * Native ad delegate that forwards its view model and trigger value to NativeAdStateDelegate and
 * adds nothing else.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class UnlockLoadNativeAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : NativeAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
)
