/*
 * Handles the buttons of TwoChatActivity's ChatUnlockDialog with the same flow as
 * ThereChatUnlockTipListener, built from named delegate classes. For type 0, the first button
 * plays a TwoChatUnlockRewardAdDelegate reward ad. When rewarded, it records the unlock for the
 * first chat only, tagged continue_double. Type 1 opens the VIP page. Closing goes to the
 * activity's VIP dialog for a non-VIP type 0 user and to a close interstitial otherwise.
 */
package com.quamenix.tools.ui.activity.chat

import android.content.Intent
import android.widget.FrameLayout

import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ChatUnlockDialog

class TwoChatUnlockTipListener(val type: Int,val activity: TwoChatActivity,val adGroupId: String) : ChatUnlockDialog.TipListener {
    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        // nativeAdView must be non-null, since the !! throws on null.
        AdShowManager.showNativeAd(
            activity = activity,
            container = nativeAdView!!,
            delegate = ChatUnlockNativeAdDelegate(
                ad = activity.adsViewModel,
                scene = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
            ),
            isVIP = App.isVIP()
        )
    }

    override fun button1() {
        if (type==1) {
            activity.startActivity(Intent(activity, VipNewActivity::class.java))
        }else if (type==0){
            // showRewardAd shows no loading dialog of its own here.
            AdShowManager.showRewardAd(
                activity,
                TwoChatUnlockRewardAdDelegate(
                    mDialog = activity.loadingDialog,
                    trigger = AdTrigger.AI_AGAIN_UNLOCK.value,
                    model = activity.adsViewModel,
                    adGroupId = adGroupId,
                    activity = activity,
                    onRewardResult = { reward ->
                        val aiId = activity.sceneData?.chats?.firstOrNull()?.aiId?.toString() ?: ""
                        //续费解锁激励
                        if (reward) activity.viewModel.contentAiAdUnlockDetailAdd(aiId, "continue", adGroupId, "continue_double")
                    },
                ),
                isShowLoadingDialog = false
            )
        }
    }

    override fun button2() {
        activity.showPurchaseCurrencyialog()
    }

    override fun close() {
        // The return keeps a non-VIP type 0 close from also showing the interstitial.
        if (type==0 && !App.isVIP()){
            activity.showVipDialogAfterUnlockClose()
            return
        }
        AdShowManager.showIntersAd(
            activity = activity,
            delegate = ChatUnlockCloseAdDelegate(
                model = activity.adsViewModel,
                trigger = AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
            ),
            isVIP = App.isVIP()
        )
    }
}
