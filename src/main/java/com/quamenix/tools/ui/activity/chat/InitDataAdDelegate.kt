package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial delegate bound to the given trigger value, with isFinishActivity = true, so the
 * activity finishes afterwards.
 */
class InitDataAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : IntersAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
    isFinishActivity = true,
)
