/*
 * Handles the callbacks of the search screen's role-selection dialog by sending them through ads
 * and an unlock step. Ad callbacks reach the dialog through the shared reference, so its element
 * must be set before any of them runs. Confirming a scene first runs an unlock, then opens one of
 * two chat screens chosen by the scene type and passes the scene in the Intent.
 */
package com.quamenix.tools.ui.fragment.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.data.model.remote.unlock.V5UnlockPoint
import com.quamenix.tools.manage.V5UnlockManager
import com.quamenix.tools.ui.activity.chat.ThereChatActivity
import com.quamenix.tools.ui.activity.chat.TwoChatActivity
import com.quamenix.tools.ui.dialog.square.SelectRoleDialog
import java.io.Serializable
import kotlin.jvm.internal.Ref

// 搜索页中角色选择弹窗的 TipListener 实现
class SearchRoleTipListener(private val fragment: SearchFragment, private val selectRoleDialog: Ref.ObjectRef<SelectRoleDialog>) : SelectRoleDialog.TipListener {
    /**
     * Role taps are ignored by this listener.
     */
    override fun role(dataBean: AIDetailsData?, position: Int) {}

    override fun lookAds(dataBean: AIDetailsData?, position: Int) {
        // VIP users skip the reward ad, and the dialog's lookAds runs at once.
        if (App.isVIP()) {
            selectRoleDialog.element.lookAds(dataBean, position)
            return
        }
        // Each reward request gets a newly generated ad group id.
        val id= AdIdGenerator.generateIdForAdGroupId()
        // The dialog's lookAds runs from the onExposure callback. The cast requires the host
        // activity to be a BaseActivity, or it throws.
        AdShowManager.showRewardAd(fragment.requireActivity(), object :
            RewardAdStateDelegate(
                fragment.adsViewModel,
                AdTrigger.AI_SCENE_PEOPLE_UNLOCK.value, adGroupId = id, false, 0, loadingDialog = (fragment.activity as BaseActivity<*, *>).loadingDialog,
                onExposure = {
                selectRoleDialog.element.lookAds(dataBean, position)
            }
            ) {}, false)
    }
    override fun close() {
        // Closing may show an interstitial, and the VIP flag is passed through
        // to AdShowManager.
        AdShowManager.showIntersAd(
            fragment.requireActivity(),
            object: IntersAdStateDelegate(
                fragment.adsViewModel,
                AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
            ) {
            }, App.isVIP()
        )
    }

    override fun sure(dataBean: MultiSceneData) {
        // A null id throws. An id of 0 or below sends a null resourceId, so id 12 becomes "12" and
        // id 0 becomes null.
        V5UnlockManager.unlock(
            activity = fragment.requireActivity(),
            point = V5UnlockPoint.AI_V5_MULTI_SCENE_ENTER,
            resourceId = dataBean.id!!.takeIf { it > 0 }?.toString(),
            adTrigger = AdTrigger.AI_MAIN_CHAT_LOVE_RECORD_UNLOCK.value
        ) {
            // Only the last character of sceneType picks the screen. For example, "12" ends in 2
            // and opens TwoChatActivity. A null type, or any other last character, opens nothing.
            when {
                dataBean.sceneType?.takeLast(1) == "2" -> {
                    val context: Context = fragment.requireActivity()
                    val intent = Intent(context, TwoChatActivity::class.java)
                    // The scene goes through putExtra as Any?, so it is stored under whichever
                    // branch its runtime type matches.
                    putExtra(intent, "SceneData", dataBean)
                    context.startActivity(intent)
                }
                dataBean.sceneType?.takeLast(1) == "3" -> {
                    val context: Context = fragment.requireActivity()
                    val intent = Intent(context, ThereChatActivity::class.java)
                    putExtra(intent, "SceneData", dataBean)
                    context.startActivity(intent)
                }
            }
        }

    }

    /**
     * A null container throws here, and the VIP flag is passed to AdShowManager.
     */
    override fun showNativeAdView(nativeAdView: FrameLayout?) {
        AdShowManager.showNativeAd(fragment.requireActivity(), nativeAdView!!, object: NativeAdStateDelegate(fragment.adsViewModel,AdTrigger.AI_TIP_DIALOG_BOTTOM.value) { }, App.isVIP())

    }

    // 按值的类型放入 Intent，不支持的类型忽略
    private fun putExtra(intent: Intent, key: String, value: Any?) {
        // Checks run from the top, so a String or boxed number uses its typed overload before the
        // Serializable catch-all, which it would also match. Null or any other type adds no extra.
        when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
        }
    }
}
