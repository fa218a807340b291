package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Same interstitial setup as the other close delegates, with retry always on.
 */
class UnlockCloseAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : IntersAdStateDelegate(
    viewModel = viewModel,
    triggerValue = triggerValue,
    canRetry = true,
)
