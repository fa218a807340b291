/*
 * Native ad delegate for the chat unlock tip; all behaviour comes from NativeAdStateDelegate.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class ChatUnlockNativeAdDelegate(ad: AdsViewModel, scene: String) :
    NativeAdStateDelegate(ad, scene) {


}
