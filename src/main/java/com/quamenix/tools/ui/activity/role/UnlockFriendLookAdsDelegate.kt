/*
 * Rewarded-ad delegate for unlocking the friend circle. It passes its arguments through to
 * RewardAdStateDelegate with false and 0 fixed, and on close it also logs a failed-unlock behavior
 * event when no reward arrived.
 */
package com.quamenix.tools.ui.activity.role

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class UnlockFriendLookAdsDelegate(adGroupId:String,private val activity: RoleCenterActivity,adsViewModel: AdsViewModel, placementName: String, loadingDialog: LoadingDialog, closeCallBack: (isUnlock: Boolean) -> Unit) : RewardAdStateDelegate(adsViewModel,placementName, adGroupId, false,0,loadingDialog, closeCallBack) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // super runs first, so the base handling of the close happens whether or not the failure
        // event is logged.
        super.onAdClose(adEcpmInfo, transId)
        //如果成功回调了，就不管
        if(!isRewardArrived()){
            // traceScreen joins the ad config id and the AI name, so id 12 and name Mia give
            // 朋友圈解锁失败12-Mia, and missing details show up as null in the text.
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AI_FRIEND_EVENT.value,
                resource = "other",
                action = "userClick",
                name = "精选页",
                event = BehaviorTrigger.AI_FRIEND_EVENT.desc,
                desc = BehaviorTrigger.AI_FRIEND_EVENT.desc,
                traceScreen = "朋友圈解锁失败"+activity.aiAdConfigId+"-"+activity.getAIDetailsData()?.aiName,
                screenName = "启动页",
                remark = ""
            )
        }
    }
}
