package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 用户语音播报--ai奖励广告回调
 */
class OnPlayTipClickRewardAdDelegate(
    adGroupId: String,
    adsViewModel: AdsViewModel,
    triggerValue: String,
    loadingDialog: LoadingDialog?,
    callback: (isSuccess: Boolean) -> Unit,
) : RewardAdStateDelegate(
    adsViewModel = adsViewModel,
    triggerValue = triggerValue,
    adGroupId = adGroupId,
    loadingDialog = loadingDialog,
    callback = callback
)
