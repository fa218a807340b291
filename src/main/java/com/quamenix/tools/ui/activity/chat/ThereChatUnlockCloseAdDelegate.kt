package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * ThereChatActivity's close interstitial, set up as the other close delegates: the page stays open after it.
 */
class ThereChatUnlockCloseAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : IntersAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
)
