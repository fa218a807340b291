package com.quamenix.tools.ui.activity

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Adds nothing to the base.
 */
class UnlockCloseDelegate(
    viewModel: AdsViewModel,
    adsKey: String
) : IntersAdStateDelegate(viewModel, adsKey) {

}
