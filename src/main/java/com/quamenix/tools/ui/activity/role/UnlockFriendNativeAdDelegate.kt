/*
 * Native-ad delegate for the friend-unlock flow that adds nothing beyond the base
 * NativeAdStateDelegate.
 */
package com.quamenix.tools.ui.activity.role

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class UnlockFriendNativeAdDelegate(adsViewModel: AdsViewModel, placementName: String) :NativeAdStateDelegate(adsViewModel,placementName)
