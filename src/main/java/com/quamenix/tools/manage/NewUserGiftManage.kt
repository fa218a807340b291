/*
 * Decides whether to offer a new-user gift package, shows its dialog, opens the payment page and
 * reports each step as a behavior event. Eligibility starts with local SharedPreferences flags,
 * then goes through a cached package lookup and a remote purchase-status check, and only then
 * reaches the dialog. Remote results are delivered from a main-dispatcher coroutine. All state
 * lives in the companion object and is shared by every caller: a volatile package cache and a
 * volatile flag that marks a visible dialog. A purchase attempt registers a one-shot observer on
 * GiftPayResultHolder before the pay screen starts. goToNewUserGiftChat only resolves a non-empty
 * character id once refreshReferralConfig has stored a config in AppDataManager.
 */
package com.quamenix.tools.manage

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.quamenix.tools.App
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.member.MemberPackageData
import com.quamenix.tools.data.repository.BehaviorRepository
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.data.repository.CpaRepository
import com.quamenix.tools.ui.activity.VipPayActivity
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.ui.dialog.NewUserGiftDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class NewUserGiftManage {

    companion object {

        private const val TAG = "NewUserGiftManage"

        /**
         * Sent as the code to memberPackageList; the first package returned is treated as the
         * gift.
         */
        private const val GIFT_PACKAGE_CODE = "giftNewUserV42"
        /**
         * Compared with >=, so showGiftDialogIfPurchasable can pop the dialog at most three times
         * while the stored counter persists (counter values 0, 1 and 2 pass).
         */
        private const val MAX_GIFT_SHOW_COUNT = 3

        private const val BEHAVIOR_TYPE_USER_INTO = "userInto"
        private const val BEHAVIOR_TYPE_USER_CLICK = "userClick"
        private const val BEHAVIOR_TYPE_USER_CLOSE = "userClose"
        private const val BEHAVIOR_TYPE_OTHER = "other"

        /**
         * Passed as the target of every behavior report.
         */
        private const val BEHAVIOR_TARGET = "other"
        private const val REFERER_HOME = "首页"
        private const val REFERER_START = "启动页"

        private const val PAY_RESULT_SUCCESS = "success"
        private const val PAY_RESULT_FAIL = "fail"

        private const val PURCHASE_SOURCE_GIFT = "giftNewUser"
        private const val EXTRA_PRICE_ID = "priceId"
        private const val EXTRA_PRICE = "price"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_PURCHASE_SOURCE = "purchaseSource"

        // detail 取值定义，调用方照此传入，便于区分弹出触发来源。
        const val DETAIL_AD_FAIL_CHAT = "ad_fail_chat"
        const val DETAIL_AD_FAIL_ALBUM = "ad_fail_album"
        const val DETAIL_AD_FAIL_HOME = "ad_fail_home"
        const val DETAIL_FIRST_ENTER = "first_enter"

        /**
         * Both scopes use SupervisorJob, so one failed child does not cancel the others. Nothing
         * here cancels either scope, so launched work can outlive the activity that started it.
         */
        private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        private val contentRepository by lazy { ContentRepository() }
        private val behaviorRepository by lazy { BehaviorRepository() }
        private val cpaRepository by lazy { CpaRepository() }

        /**
         * Only ever holds a non-null package; once set, later loads skip the network for the rest
         * of the process.
         */
        @Volatile
        private var giftPackageCache: MemberPackageData? = null

        // 新人礼包弹窗是否正在显示，防止多次回调导致同一时刻弹出多个弹窗。
        @Volatile
        private var isGiftDialogShowing = false

        // 满足条件时展示礼包弹窗；detail 标识触发来源。需未达显示上限、未购买且当前无弹窗；仅在真正弹出时累加显示次数。
        fun showGiftDialogIfPurchasable(activity: Activity, detail: String) {
            // This first check avoids a network call when nothing could be shown anyway.
            if (!isUsable(activity) || isGiftDialogShowing || isShowCountReached(activity)) {
                return
            }
            checkNewUserGiftPurchasable(activity, {
                // The same three conditions are checked again because the activity may have
                // finished, another dialog may have opened, or the counter may have grown while
                // the status request was in flight.
                if (!isUsable(activity) || isGiftDialogShowing || isShowCountReached(activity)) {
                    return@checkNewUserGiftPurchasable
                }
                // Counting only on a true return means a refused or failed show leaves the counter
                // unchanged.
                if (showGiftDialog(activity, detail = detail)) {
                    markGiftShown(activity)
                }
            })
        }

        // 首次进入时的新人礼包判定：已展示过则返回 false 不弹；
        // 否则返回 true 并异步检查是否可购买，可购买时 onDecided(true)，不可购买或接口失败时 onDecided(false)。
        fun checkFirstEnterGift(activity: Activity, onDecided: (Boolean) -> Unit): Boolean {
            if (!isUsable(activity)) return false
            // This flag is separate from the show counter used by showGiftDialogIfPurchasable, so
            // the first-enter popup and the capped popups are tracked independently.
            if (SpUtil.getBoolean(activity, "key_new_user_gift_shown", false)) return false
            // The caller hears one decision. True comes through onPurchasable, and false through
            // the second lambda, which ignores the true value passed just before onPurchasable. If
            // the gift is already marked purchased locally, onDecided(false) runs synchronously,
            // before this method returns true.
            checkNewUserGiftPurchasable(activity, {
                onDecided(true)
            }, { shouldShow ->
                if (!shouldShow) onDecided(false)
            })
            // True only means the check is pending; the real answer arrives later through
            // onDecided.
            return true
        }

        // 展示首次进入礼包弹窗，真正弹出后记录已展示；onDismiss 在弹窗关闭时回调。
        fun showFirstEnterGift(activity: Activity, onDismiss: () -> Unit = {}): Boolean {
            // Neither the show count nor the purchase flag is checked here. The shown flag is
            // written only when the dialog actually appeared, so a refused show lets the
            // first-enter path try again.
            val showed = showGiftDialog(activity, detail = DETAIL_FIRST_ENTER, onDismiss = onDismiss)
            if (showed) {
                SpUtil.putBoolean(activity, "key_new_user_gift_shown", true)
            }
            return showed
        }

        // 新人礼包购买成功后的跳转：用配置与性别计算角色作为 aiAdConfigId，
        // 跳转会话页，并以「启动页」为来源上报购买成功后跳转行为（AI_GIFT_PAY_SUCCESS_JUMP）。
        fun goToNewUserGiftChat(activity: Activity) {
            if (!isUsable(activity)) return
            val aiAdConfigId = resolveGiftCharacterId()
            val intent = Intent(activity, MainChatActivity::class.java)
            intent.putExtra("aiAdConfigId", aiAdConfigId)
            activity.startActivity(intent)
            // The possibly empty aiAdConfigId is reported as detail, with REFERER_START as
            // referer.
            reportGiftBehavior(BehaviorTrigger.AI_GIFT_PAY_SUCCESS_JUMP, BEHAVIOR_TYPE_OTHER, aiAdConfigId, REFERER_START)
        }

        // 刷新推荐配置缓存（含新人礼包角色配置），供后续取角色时使用。
        fun refreshReferralConfig() {
            // A failed request is only logged, so AppDataManager keeps whatever config it held
            // before, possibly null.
            ioScope.launch {
                try {
                    val config = cpaRepository.referralConfig()
                    AppDataManager.referralAppConfigData = config
                } catch (e: Exception) {
                    LogUtil.e(TAG, "refreshReferralConfig error", e)
                }
            }
        }

        // 判断是否应展示纯新用户礼包弹窗：
        // 1. 本地已标记购买则不展示；
        // 2. 查询礼包购买状态：不可购买或已购次数>0则不展示；皆满足（可购买且已购0次）才回调 onPurchasable。
        // onDecided：表示本次判定结果（shouldShow=true 可展示）。
        // 接口异常时视为不可购买（不展示），不落地已购，避免误判用户已购。
        fun checkNewUserGiftPurchasable(
            activity: Activity,
            onPurchasable: () -> Unit,
            onDecided: (Boolean) -> Unit = {}
        ) {
            // This check is local and synchronous, so onDecided(false) runs on the caller's thread
            // before any coroutine starts.
            if (isGiftPurchased(activity)) {
                onDecided(false)
                return
            }
            // Runs on the main dispatcher, so both callbacks may touch views; loadGiftPackage
            // suspends here.
            mainScope.launch {
                try {
                    val pkg = loadGiftPackage()
                    // A missing package is not persisted as purchased, so the next call asks
                    // again.
                    if (pkg == null) {
                        LogUtil.e(TAG, "giftNewUser package not found, skip gift dialog")
                        onDecided(false)
                        return@launch
                    }
                    val status = contentRepository.giftNewUserPurchaseStatus(pkg.id)
                    LogUtil.d(
                        TAG,
                        "giftNewUser status: packageId=${pkg.id}, purchasable=${status.purchasable}, purchasedCount=${status.purchasedCount}"
                    )
                    // Example: purchasable=true with purchasedCount=0 shows the dialog. Both
                    // purchasable=true with count 1 and purchasable=false with count 0 mark the
                    // gift purchased.
                    if (status.purchasable && status.purchasedCount == 0L) {
                        onDecided(true)
                        onPurchasable()
                    } else {
                        // 接口可读但判定已购/不可购：持久化本地已购标记，下次进入不再请求接口。
                        markGiftPurchased(activity)
                        onDecided(false)
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, "giftNewUserPurchaseStatus error, skip gift dialog", e)
                    onDecided(false)
                }
            }
        }

        // 展示纯新用户礼包弹窗；onClose 为未点击购买时关闭弹窗的回调。已有弹窗显示时不重复弹出，防止多次回调弹出多个。
        // detail 标识触发来源（默认 DETAIL_FIRST_ENTER），随曝光上报的 detail 回传。
        // 返回是否真正弹出；onDismiss 在弹窗关闭时回调。
        private fun showGiftDialog(
            activity: Activity,
            onClose: () -> Unit = {},
            detail: String = DETAIL_FIRST_ENTER,
            onDismiss: () -> Unit = {}
        ): Boolean {
            if (!isUsable(activity)) return false
            // 已有弹窗显示时直接跳过，避免叠加弹出。
            if (isGiftDialogShowing) return false
            // Captured by both listener methods so that a close after the buy button skips onClose
            // and the close report.
            var buyClicked = false
            val dialog = NewUserGiftDialog(activity)
            // Set before show(), so any other call that arrives while this dialog is up returns
            // false.
            isGiftDialogShowing = true
            // 任何方式关闭弹窗后复位显示标志，并回调 onDismiss。
            dialog.setOnDismissListener {
                isGiftDialogShowing = false
                onDismiss()
            }
            dialog.setTipListener(object : NewUserGiftDialog.TipListener {
                override fun button() {
                    buyClicked = true
                    reportGiftBehavior(BehaviorTrigger.AI_GIFT_BUY_CLICK, BEHAVIOR_TYPE_USER_CLICK, "")
                    // Dismissing first lets the dismiss listener reset the showing flag before the
                    // pay page is requested.
                    dialog.dismiss()
                    openGiftPayPage(activity)
                }

                override fun close() {
                    if (buyClicked) return
                    onClose()
                    reportGiftBehavior(BehaviorTrigger.AI_GIFT_POPUP_CLOSE, BEHAVIOR_TYPE_USER_CLOSE, "")
                }
            })
            // Exposure is reported only after show() returns without throwing.
            return try {
                dialog.show()
                reportGiftBehavior(BehaviorTrigger.AI_GIFT_POPUP_SHOW, BEHAVIOR_TYPE_USER_INTO, detail)
                true
            } catch (e: Exception) {
                // Cleared here because a dialog that never appeared gives no dismissal to reset
                // the flag, which would block every later attempt.
                isGiftDialogShowing = false
                LogUtil.e(TAG, "showGiftDialog error", e)
                false
            }
        }

        // 请求新人礼包套餐详情并打开支付页，purchaseSource 传 giftNewUser 以区分礼包购买。
        internal fun openGiftPayPage(activity: Activity) {
            mainScope.launch {
                // A load failure is folded into null, so it leads to the same toast as an empty
                // package list.
                val pkg = try {
                    loadGiftPackage()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "load gift package error", e)
                    null
                }
                // Checked after the load because the activity may have finished while waiting.
                if (!isUsable(activity)) return@launch
                if (pkg == null) {
                    ToastUtil.showMessage("暂无新人礼包")
                    return@launch
                }
                // 监听支付结果：成功则持久化本地已购标记并上报 success，失败仅上报 fail。
                val observer = object : Observer<Boolean> {
                    override fun onChanged(success: Boolean?) {
                        // Null is ignored, and the observer stays registered until a real true or
                        // false arrives.
                        if (success == null) return
                        // Removed before handling, so each purchase attempt reports at most one
                        // result.
                        GiftPayResultHolder.result.removeObserver(this)
                        if (success) {
                            // Uses the application instance because the result can arrive after
                            // this activity is gone.
                            markGiftPurchased(App.instance)
                        }
                        reportGiftBehavior(
                            BehaviorTrigger.AI_GIFT_PAY_RESULT,
                            behaviorType = BEHAVIOR_TYPE_OTHER,
                            detail = if (success) PAY_RESULT_SUCCESS else PAY_RESULT_FAIL
                        )
                    }
                }
                // Reset runs before observeForever, which hands the observer any value already
                // held straight away.
                GiftPayResultHolder.reset()
                GiftPayResultHolder.result.observeForever(observer)
                val intent = Intent(activity, VipPayActivity::class.java)
                // Id and price travel as strings, and a null packageName becomes an empty title.
                intent.putExtra(EXTRA_PRICE_ID, pkg.id.toString())
                intent.putExtra(EXTRA_PRICE, pkg.price.toString())
                intent.putExtra(EXTRA_TITLE, pkg.packageName ?: "")
                intent.putExtra(EXTRA_PURCHASE_SOURCE, PURCHASE_SOURCE_GIFT)
                activity.startActivity(intent)
            }
        }

        // 上报新人礼包行为：detail 必填，referer 默认首页，可传「启动页」区分购买成功后跳转来源。
        private fun reportGiftBehavior(
            trigger: BehaviorTrigger,
            behaviorType: String,
            detail: String,
            referer: String = REFERER_HOME
        ) {
            // Fire-and-forget on IO: the caller never waits, and a failed report is only logged.
            ioScope.launch {
                try {
                    // REFERER_HOME always fills the fourth argument, while the referer parameter
                    // fills the eighth. The trigger's desc fills both the fifth and sixth.
                    behaviorRepository.behaviorAdd(
                        trigger.value,
                        BEHAVIOR_TARGET,
                        behaviorType,
                        REFERER_HOME,
                        trigger.desc,
                        trigger.desc,
                        detail,
                        referer,
                        ""
                    )
                } catch (e: Exception) {
                    LogUtil.e(TAG, "behaviorAdd error", e)
                }
            }
        }

        // 按 code 拉取新人礼包套餐并缓存，避免重复请求。
        private suspend fun loadGiftPackage(): MemberPackageData? {
            giftPackageCache?.let { return it }
            val list = contentRepository.memberPackageList(GIFT_PACKAGE_CODE)
            // firstOrNull yields null for an empty list; storing that null leaves the cache empty,
            // so the next call requests again.
            return list.firstOrNull().also { giftPackageCache = it }
        }

        // 根据性别（取用户信息 gender）与配置取购买成功后跳转角色：
        // 性别1-男用 maleCharacterId，性别2-女用 femaleCharacterId，其余用 defaultCharacterId。
        private fun resolveGiftCharacterId(): String {
            // Example: gender "2" with a femaleCharacterId configured returns that id; any value
            // other than "1" or "2" falls to defaultCharacterId.
            val gift = AppDataManager.referralAppConfigData?.newUserGift
            // If refreshReferralConfig has not stored a config yet, gift is null and every branch
            // yields null, which is handed on as an empty id.
            val characterId = when (App.userInfo.gender) {
                "1" -> gift?.maleCharacterId
                "2" -> gift?.femaleCharacterId
                else -> gift?.defaultCharacterId
            }
            return characterId.orEmpty()
        }

        // 当前 Activity 是否仍可执行弹窗/跳转操作。
        internal fun isUsable(activity: Activity): Boolean {
            // isFinishing covers an activity on its way out, and isDestroyed one that is already
            // gone; either blocks dialogs and navigation.
            return !activity.isFinishing && !activity.isDestroyed
        }

        // 新人礼包弹窗当前是否正在显示，供其他弹出逻辑判断，避免与礼包弹窗叠加弹出。
        fun isGiftPopupShowing(): Boolean {
            // Exposes the volatile flag read-only, so other code cannot change it.
            return isGiftDialogShowing
        }

        // 礼包已弹出次数是否达到上限（>=3）。
        private fun isShowCountReached(activity: Activity): Boolean {
            // Example: a stored 2 returns false, the dialog shows, markGiftShown writes 3, and the
            // next check returns true.
            return SpUtil.getInt(activity, "key_new_user_gift_show_count", 0) >= MAX_GIFT_SHOW_COUNT
        }

        // 自增一次弹窗显示次数。
        private fun markGiftShown(activity: Activity) {
            // Starts from 0 when the key has never been written.
            val count = SpUtil.getInt(activity, "key_new_user_gift_show_count", 0)
            SpUtil.putInt(activity, "key_new_user_gift_show_count", count + 1)
        }

        // 本地是否已购买过新人礼包；为 true 则永不展示弹窗。
        private fun isGiftPurchased(context: Context): Boolean {
            // Read with a default of false, so a fresh install is treated as not purchased.
            return SpUtil.getBoolean(context, "key_new_user_gift_purchased", false)
        }

        // 持久化「已购买新人礼包」标记：购买成功或接口判定已购时调用，后续不再展示礼包弹窗。
        internal fun markGiftPurchased(context: Context) {
            // Nothing here clears this flag, so once set it stays until the app's data is cleared.
            SpUtil.putBoolean(context, "key_new_user_gift_purchased", true)
        }
    }
}
