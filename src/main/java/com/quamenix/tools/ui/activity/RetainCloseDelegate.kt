package com.quamenix.tools.ui.activity

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Finishes the chat page once the interstitial is over.
 */
class RetainCloseDelegate(
    viewModel: AdsViewModel,
    adsKey: String
) : IntersAdStateDelegate(viewModel, adsKey, true) {

}
