package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Interstitial delegate with isFinishActivity = true, so the activity finishes afterwards.
 */
class InitDataAdDelegate(model: AdsViewModel, trigger: String) : IntersAdStateDelegate(
    mAdsViewModel = model,
    mTrigger = trigger,
    isFinishActivity = true
)
