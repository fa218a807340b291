package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial delegate that passes its trigger value through, with isFinishActivity = true, so
 * the activity finishes after this interstitial.
 */
class PurchaseCurrencyCloseAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : IntersAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
    isFinishActivity = true,
)
