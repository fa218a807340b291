package com.quamenix.tools.ui.activity.role

import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * 开启好友圈的插屏
 *
 */
class UnlockFriendCloseAdDelegate(adsViewModel: AdsViewModel, placementName: String) :
    IntersAdStateDelegate(adsViewModel,placementName)
