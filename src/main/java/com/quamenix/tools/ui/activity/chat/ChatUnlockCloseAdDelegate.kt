/*
 * Binds the given view model and trigger to an interstitial ad delegate with isFinishActivity set
 * true.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class ChatUnlockCloseAdDelegate(model: AdsViewModel, trigger: String) : IntersAdStateDelegate(
    adsViewModel = model,
    triggerValue = trigger,
    isFinishActivity = true
)
