/*
 * Handles the buttons and close of the chat unlock tip dialog for MainChatActivity, with type
 * choosing the path: type 1 opens the VIP screen, and type 0 plays a rewarded ad that records the
 * unlock on success. Closing shows either the activity's VIP dialog or an interstitial, and the
 * dialog's bottom slot gets a native ad.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ChatUnlockDialog

class ChatUnlockTipListener(
    private val type: Int,
    private val activity: MainChatActivity,
    private val aiId: String?,
    private val adGroupId: String
) : ChatUnlockDialog.TipListener {

    /** Without an aiId, the unlock is recorded for the activity's aiAdConfigId. */
    constructor(type: Int, activity: MainChatActivity, adGroupId: String) :
        this(type, activity, activity.aiAdConfigId, adGroupId)

    override fun button1() {
        // Any type other than 0 or 1 makes this button do nothing.
        if (type == 1) {
            activity.startActivity(
                Intent(activity, VipNewActivity::class.java)
            )
        } else if (type == 0) {
            // The reward delegate logs the ad outcome itself; the callback below only records the
            // unlock.
            AdShowManager.showRewardAd(
                activity, ChatUnlockRewardAdDelegate(
                    adGroupId,
                    activity,
                    activity.adsViewModel,
                    AdTrigger.AI_AGAIN_UNLOCK.value,
                    activity.loadingDialog
                ) { isSuccess ->
                    // The unlock is recorded only after the delegate reports success; a null aiId
                    // becomes the text "null" through toString().
                    if (isSuccess) {
                        activity.viewModel.contentAiAdUnlockDetailAdd(
                            aiId.toString(),
                            "continue", adGroupId, "continue_chat"
                        )
                    }
                }, false
            )
        }
    }

    override fun button2() {
        activity.showPurchaseCurrencyialog()
    }

    override fun close() {
        // Only type 0 for a non-VIP user skips the interstitial; type 1, or any VIP user, gets it,
        // with the VIP flag passed on.
        if (type == 0 && !App.isVIP()) {
            activity.showVipDialogAfterUnlockClose()
        } else {
            AdShowManager.showIntersAd(
                activity,
                ChatUnlockCloseInterstitialDelegate(
                    activity.adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                ),
                isVIP = App.isVIP()
            )
        }
    }

    /**
     * The container must not be null: the !! throws NullPointerException before any ad is shown.
     */
    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        AdShowManager.showNativeAd(
            activity,
            nativeAdView!!,
            ChatUnlockNativeAdDelegate(activity.adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
            App.isVIP()
        )
    }
}
