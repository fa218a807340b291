package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout

import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ChatUnlockDialog

/**
 * type picks the action of button1: 1 opens VIP and 0 plays a reward ad. Any other value makes
 * button1 do nothing.
 */
class ChatUnlockTipListener(
    private val type: Int, private val activity: MainChatActivity, private val adGroupId: String
) : ChatUnlockDialog.TipListener {
    override fun showNativeAdView(nativeAdView: FrameLayout?) {

    }

    override fun button1() {
        if (type == 1) {
            activity.startActivity(Intent(activity, VipNewActivity::class.java))
        } else if (type == 0) {
            AdShowManager.showRewardAd(
                activity,
                ChatUnlockButtonDelegate(
                    adGroupId = adGroupId,
                    activity = activity,
                    adsViewModel = activity.adsViewModel,
                    triggerValue = AdTrigger.AI_AGAIN_UNLOCK.value,
                    loadingDialog = activity.loadingDialog,
                    callback = { isSuccess ->
                        if (isSuccess) {
                            // The unlock is recorded only after the delegate reports success.
                            activity.viewModel.contentAiAdUnlockDetailAdd(
                                activity.aiAdConfigId,
                                "continue",
                                adGroupId,
                                "continue_chat"
                            )
                        }
                    }),
                isShowLoadingDialog = false
            )

        }
    }

    override fun button2() {
        activity.showPurchaseCurrencyialog()
    }

    override fun close() {
        // Only the ad variant (type 0) leads on to the VIP dialog when closed, and only for users
        // who are not VIP.
        if (type == 0 && !App.isVIP()) {
            activity.showVipDialogAfterUnlockClose()
        }
    }
}
