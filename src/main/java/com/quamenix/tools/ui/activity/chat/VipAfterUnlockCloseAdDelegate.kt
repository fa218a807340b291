/*
 * Ties the given view model and trigger to an interstitial ad delegate, passing isFinishActivity
 * as true.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class VipAfterUnlockCloseAdDelegate(model: AdsViewModel, trigger: String) : IntersAdStateDelegate(
    adsViewModel = model,
    triggerValue = trigger,
    isFinishActivity = true
)
