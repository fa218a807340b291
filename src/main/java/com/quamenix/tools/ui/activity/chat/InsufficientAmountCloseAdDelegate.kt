package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial delegate for the given trigger value, with isFinishActivity = true, so closing ends
 * the activity.
 */
class InsufficientAmountCloseAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : IntersAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
    isFinishActivity = true,
)
