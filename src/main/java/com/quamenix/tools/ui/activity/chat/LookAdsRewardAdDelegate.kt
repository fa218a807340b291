package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 用户奖励广告--弹框上 看视频涨亲密度
 */
class LookAdsRewardAdDelegate(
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
