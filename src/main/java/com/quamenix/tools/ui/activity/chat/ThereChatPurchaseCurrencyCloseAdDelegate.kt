package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * ThereChatActivity's interstitial delegate that passes its trigger value through: the page stays open after it.
 */
class ThereChatPurchaseCurrencyCloseAdDelegate(
    viewModel: AdsViewModel,
    triggerValue: String, // 广告位值
) : IntersAdStateDelegate(
    adsViewModel = viewModel,
    triggerValue = triggerValue,
)
