package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * Passes isFinishActivity = true, so the activity finishes after this interstitial.
 */
class FeedbackCloseAdDelegate(model: AdsViewModel,trigger: String) : IntersAdStateDelegate(
    mAdsViewModel = model,
    mTrigger = trigger,
    isFinishActivity = true
)
