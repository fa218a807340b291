/*
 * Shows the role page for the id passed in the "aiAdConfigId" extra. initData sends three requests
 * (character detail, harem check, moments state) and places a native ad, and the observers from
 * initObserver fill the views as the answers arrive. The photo-together flow runs from the button
 * click, to the template request, to submitPhoto with the first template, and ends in the shared
 * manager's generateResult or generateError observer, which acts only while photoPending is set.
 * The intimacy card is added once, either on the first detail answer or on the first error.
 * Unlocking the moments runs through a reward ad, then momentsUnlock, then an interstitial.
 */
package com.quamenix.tools.ui.activity.role

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.manager.PhotoTogetherTaskManager
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.api.PhotoTogetherGenerateRequest
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherGenerateData
import com.quamenix.tools.data.model.remote.harem.PhotoTogetherTemplateData
import com.quamenix.tools.data.model.remote.role.CharacterDetailData
import com.quamenix.tools.databinding.ActivityRoleCenterBinding
import com.quamenix.tools.ui.dialog.FeedbackDialog
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog
import com.quamenix.tools.ui.fragment.role.IntimacyFragment
import com.quamenix.tools.viewmodel.harem.HaremViewModel
import com.quamenix.tools.viewmodel.home.HomeViewModel
import java.util.UUID

/**
 * 人物详情页（extra `aiAdConfigId`，从聊天页的头像/名字进入）：亲密度、加入后宫、朋友圈解锁、更多菜单
 * （反馈、专属身份）、与角色合照。
 *
 * The photo is made by [PhotoTogetherTaskManager] with this role and the first "DUO" template the
 * server lists; the result image is shown under the button.
 */
class RoleCenterActivity : BaseActivity<ActivityRoleCenterBinding, HomeViewModel>() {
    private val TAG = "RoleCenterActivity"

    companion object {
        /** 双人合照模板类型 */
        private const val TEMPLATE_TYPE_DUO = "DUO"
    }

    /**
     * App-level ads view model, handed to every ad delegate this page creates.
     */
    val adsViewModel by lazy { App.adsViewModel }
    /**
     * Scoped to this activity and separate from the base HomeViewModel; its errors get their own
     * toast observer, which does not close the loading dialog.
     */
    private val haremViewModel by lazy { ViewModelProvider(this)[HaremViewModel::class.java] }

    /**
     * Set once in initData and empty when the extra is missing; every request and the change-name
     * page use it as the role id.
     */
    var aiAdConfigId: String = ""

    /**
     * Null until the first character detail answer, so the name and avatar used by change-name and
     * the unlock prompt fall back to empty text before then.
     */
    private var aiDetailsData: AIDetailsData? = null

    /**
     * Guards addIntimacyFragment so the card is built only once, even though the detail request
     * repeats after each intimacy boost.
     */
    private var intimacyFragmentAdded = false

    /** 本页提交的合照任务未完成；结果/错误只在此时显示（LiveData 里可能还留着别页的旧结果） */
    private var photoPending = false

    /**
     * Returns null before the first detail answer arrives.
     */
    fun getAIDetailsData(): AIDetailsData? = aiDetailsData

    override fun getViewBinding() = ActivityRoleCenterBinding.inflate(layoutInflater)

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // Answers that are not CharacterDetailData are ignored; each valid answer rebuilds
        // aiDetailsData and the header, including the refreshes after a boost.
        viewModel.characterDetailResult.observe(this, FunctionObserver { value: Any? ->
            val detail = value as? CharacterDetailData ?: return@FunctionObserver
            aiDetailsData = AIDetailsData(detail.id, detail.aiName, detail.avatar, 0, detail.intimacyValue)
            binding.roleName.text = detail.aiName
            // Example: a value of 120 shows as the chat_intimacy string, a space, then "120".
            binding.intimacy.text = getString(R.string.chat_intimacy) + " " + detail.intimacyValue
            // With an empty avatar no load is started, so the avatar view keeps whatever it showed
            // before.
            if (!detail.avatar.isNullOrEmpty()) {
                GlideUtil.loadImage(this, detail.avatar, binding.avatar)
            }
            // Only the first call adds the card; later detail answers do not recreate it.
            addIntimacyFragment(detail.aiName.orEmpty())
        })
        // true disables the button with fixed text; false restores the join text and enables it
        // again.
        haremViewModel.haremJoinedResult.observe(this) { joined ->
            binding.haremJoin.text = if (joined) "已在后宫" else getString(R.string.chat_harem_join)
            binding.haremJoin.isEnabled = !joined
        }
        haremViewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
        // After an ad boost the detail is requested again, so the header number refreshes through
        // the observer above.
        viewModel.intimacyBoostByAdResult.observe(this, FunctionObserver { _: Any? ->
            ToastUtil.showMessage("亲密度提升成功")
            viewModel.characterDetail(aiAdConfigId)
        })
        viewModel.submitUserFeedbackResult.observe(this, FunctionObserver { _: Any? ->
            ToastUtil.showMessage("感谢您的反馈")
        })
        // A null, non-list or empty answer reaches submitPhoto as null, which closes the loading
        // dialog and shows "暂无合照模板".
        viewModel.photoTogetherTemplatesResult.observe(this, FunctionObserver { value: Any? ->
            @Suppress("UNCHECKED_CAST")
            submitPhoto((value as? List<PhotoTogetherTemplateData>)?.firstOrNull())
        })
        // The manager's LiveData is shared across pages and can replay an older result, so only a
        // task this page submitted is shown; the flag is cleared first so a repeated delivery is
        // ignored.
        PhotoTogetherTaskManager.generateResult.observe(this, FunctionObserver { value: Any? ->
            val data = value as? PhotoTogetherGenerateData ?: return@FunctionObserver
            if (!photoPending) return@FunctionObserver
            photoPending = false
            dismissLoadingDialog()
            binding.photo.visibility = View.VISIBLE
            GlideUtil.loadImage(this, data.imageUrl, binding.photo)
        })
        // Same gate as the result observer: errors from tasks not started here are dropped.
        PhotoTogetherTaskManager.generateError.observe(this, FunctionObserver { value: Any? ->
            val error = value as? PhotoTogetherTaskManager.GenerateError ?: return@FunctionObserver
            if (!photoPending) return@FunctionObserver
            photoPending = false
            dismissLoadingDialog()
            ToastUtil.showMessage(error.message)
        })
        // Only an unlocked answer changes the button; a locked answer leaves it tappable.
        viewModel.momentsGetResult.observe(this) {
            if (it.unlocked) {
                binding.unlockFriend.text = "朋友圈已解锁"
                binding.unlockFriend.isEnabled = false
            }
        }
        // The card is added with an empty name so it still appears when the detail request fails;
        // later errors leave it alone because of the guard.
        viewModel.errorState.observe(this) {
            dismissLoadingDialog()
            addIntimacyFragment("")
            ToastUtil.showMessage(it)
        }
        // Handled like errorState, but the toast shows the exception's msg.
        viewModel.apiException.observe(this) {
            dismissLoadingDialog()
            addIntimacyFragment("")
            ToastUtil.showMessage(it.msg)
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        // A missing extra becomes "", and the requests below are still sent with it.
        aiAdConfigId = intent.getStringExtra("aiAdConfigId").orEmpty()
        viewModel.characterDetail(aiAdConfigId)
        haremViewModel.haremCheckJoin(aiAdConfigId)
        viewModel.momentsGet(aiAdConfigId)
        AdShowManager.showNativeAd(
            this, binding.friendAd,
            UnlockFriendNativeAdDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value),
            App.isVIP()
        )
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        // Each open of the explanation dialog gets a fresh ad group id.
        binding.intimacy.setOnClickListener {
            val dialog = IntimacyExplanationDialog(this)
            dialog.setTipListener(IntimacyTipListener(this, AdIdGenerator.generateIdForAdGroupId()))
            dialog.show()
        }
        binding.more.setOnClickListener { showMoreDialog() }
        // The button state changes only when haremJoinedResult reports back.
        binding.haremJoin.setOnClickListener { haremViewModel.haremJoin(aiAdConfigId) }
        binding.changeName.setOnClickListener { openChangeName() }
        binding.unlockFriend.setOnClickListener { showUnlockFriendConfirm() }
        // The loading dialog shown here is closed by submitPhoto on failure, by the result or
        // error observer, or by the base errorState or apiException observers.
        binding.photoTogether.setOnClickListener {
            if (PhotoTogetherTaskManager.isRunning()) {
                ToastUtil.showMessage("合照生成中，请稍候")
                return@setOnClickListener
            }
            showLoadingDialog()
            viewModel.photoTogetherTemplates(TEMPLATE_TYPE_DUO)
        }
    }

    /** 亲密度卡片；角色名到达（或请求失败）后加一次。 */
    private fun addIntimacyFragment(aiName: String) {
        if (intimacyFragmentAdded) return
        intimacyFragmentAdded = true
        val fragment = IntimacyFragment.newInstance(aiAdConfigId, aiName)
        // A boost inside the card refreshes the detail, so the header intimacy stays in step with
        // the card.
        fragment.onIntimacyBoostSuccess = { viewModel.characterDetail(aiAdConfigId) }
        // commitAllowingStateLoss lets the commit go through even when an answer arrives after the
        // state has been saved, instead of throwing.
        supportFragmentManager.beginTransaction().replace(R.id.intimacyContainer, fragment).commitAllowingStateLoss()
    }

    private fun openChangeName() {
        val intent = Intent(this, ChangeNameActivity::class.java)
        intent.putExtra("aiAdConfigId", aiAdConfigId)
        intent.putExtra("aiAdConfigName", aiDetailsData?.aiName.orEmpty())
        intent.putExtra("aiAdConfigImg", aiDetailsData?.avatar.orEmpty())
        startActivity(intent)
    }

    /** 更多菜单：反馈、专属身份；取消菜单时放插屏。 */
    private fun showMoreDialog() {
        // Item index 0 is feedback and index 1 is change name; the click branch relies on that
        // order.
        val items = arrayOf("意见反馈", getString(R.string.chat_change_name))
        AlertDialog.Builder(this)
            .setItems(items) { _, which ->
                if (which == 0) {
                    val dialog = FeedbackDialog(this)
                    dialog.setTipListener(MoreDialogFeedbackListener(this))
                    dialog.show()
                } else {
                    openChangeName()
                }
            }
            .setOnCancelListener {
                AdShowManager.showIntersAd(
                    this, MoreDialogCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value), App.isVIP()
                )
            }
            .show()
    }

    private fun showUnlockFriendConfirm() {
        // Before the detail arrives, the prompt is built with an empty name.
        val tipDialog = TipDialog3(this, "观看一段视频即可解锁${aiDetailsData?.aiName.orEmpty()}的朋友圈", "去解锁")
        // Confirming the dialog starts the reward-ad flow below.
        tipDialog.setTipListener(ConfirmDialogTipListener(tipDialog, { lookAdsUnlockFriend() }, this))
        tipDialog.show()
    }

    /** 看完激励视频解锁朋友圈（服务端记下，按钮按其回答显示），解锁后放一次插屏。 */
    private fun lookAdsUnlockFriend() {
        // The same id goes to the reward delegate and to momentsUnlock.
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()
        AdShowManager.showRewardAd(
            this,
            UnlockFriendLookAdsDelegate(
                adGroupId, this, adsViewModel, AdTrigger.AI_AGAIN_LOOK.value, loadingDialog
            ) { isUnlock ->
                if (isUnlock) {
                    // This page changes the unlock button only from momentsGetResult.
                    viewModel.momentsUnlock(aiAdConfigId, adGroupId)
                    AdShowManager.showIntersAd(
                        this,
                        UnlockFriendCloseAdDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value),
                        App.isVIP()
                    )
                }
            },
            false
        )
    }

    /** 用本角色和 [template] 提交合照任务，结果由 generateResult 送达。 */
    private fun submitPhoto(template: PhotoTogetherTemplateData?) {
        // A null template, or one with a null or blank id, stops the flow with "暂无合照模板".
        val templateId = template?.id
        if (templateId.isNullOrBlank()) {
            dismissLoadingDialog()
            ToastUtil.showMessage("暂无合照模板")
            return
        }
        // Each submit gets a new random request id, and the role is always this page's
        // aiAdConfigId.
        val request = PhotoTogetherGenerateRequest(UUID.randomUUID().toString(), templateId, roleId = aiAdConfigId)
        // Pending before the submit: a quick answer can be published before submit returns.
        photoPending = true
        // A false return is treated as a task already running; the flag is cleared so no result
        // from another page's task is shown here.
        if (!PhotoTogetherTaskManager.submit(request, TEMPLATE_TYPE_DUO)) {
            photoPending = false
            dismissLoadingDialog()
            ToastUtil.showMessage("合照生成中，请稍候")
        }
    }
}
