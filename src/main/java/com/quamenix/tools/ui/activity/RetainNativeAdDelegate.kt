/*
 * Passes the view model and ad key to NativeAdStateDelegate and adds no behavior.
 */
package com.quamenix.tools.ui.activity

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class RetainNativeAdDelegate(
    viewModel: AdsViewModel,
    adsKey: String
) : NativeAdStateDelegate(viewModel, adsKey) {
}
