package com.quamenix.tools.ui.activity

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 领取弹窗中的原生广告状态委托。
 */
class NativeClaimAdDelegate(
    model: AdsViewModel,
    slot: String
) : NativeAdStateDelegate(
    model,
    slot
)
