/*
 * Shows and edits one AI character's identity for the user: a nickname, a background persona and a
 * relationship, the last two locked until the user watches rewarded ads. On start, initData reads
 * the character id, name and image from the intent and asks the view model for the saved identity.
 * The get response and both unlock responses all pass through setData, which refreshes the fields
 * and the lock overlays. The save button sends all three fields, and the save response closes the
 * screen. The background persona unlocks after one rewarded ad; the relationship unlocks after
 * adCount ads, counted in num.
 */
package com.quamenix.tools.ui.activity.role

import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.GradientTextUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.chat.IdentitySaveData
import com.quamenix.tools.databinding.ActivityChangeNameBinding
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import com.quamenix.tools.viewmodel.chat.ChangeNameViewModel

/**
 * Uses BaseActivity's hooks: the binding and view model class are supplied below, and
 * initObserver, initData and initClick are extended, each calling super first.
 */
class ChangeNameActivity : BaseActivity<ActivityChangeNameBinding, ChangeNameViewModel>() {

    private val TAG: String = "ChangeNameActivity"

    /**
     * Rewards earned toward the role-relation unlock. It lives only as long as this activity, so
     * reopening the screen starts again at 0; setData's label shows it.
     */
    var num = 0

    /**
     * Filled in initData from the intent extras; used as the identity id in every view model call
     * and inside each analytics label.
     */
    internal var aiAdConfigId = ""
    internal var aiAdConfigName = ""
    private var aiAdConfigImg = ""

    /**
     * Created once per screen and reused for every relationship ad and for the relationship unlock
     * call, so all ads counted toward one unlock share one group id. Background persona ads get a
     * new id on each click instead.
     */
    val adGroupIdRole = AdIdGenerator.generateIdForAdGroupId()

    /**
     * Number of rewarded ads needed to unlock the role relation. It is read once, when the
     * activity is created, and is 1 when there is no config for it.
     */
    var adCount: Int? = AppDataManager.getUnlockConfigByCode("ROLE_RELATION")?.adCount ?: 1
    /**
     * Resolved on first use to the app-wide ads view model, not a per-screen one; it is handed to
     * each reward ad delegate.
     */
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding() = ActivityChangeNameBinding.inflate(layoutInflater)

    override fun getViewModelClass() = ChangeNameViewModel::class.java

    /**
     * Save success shows a toast and closes the screen. The other three results all go to setData,
     * so an unlock response also rewrites any non-null text fields with the server's values,
     * replacing what the user typed there.
     */
    override fun initObserver() {
        super.initObserver()
        viewModel.identitySaveResult.observe(this) {
            ToastUtil.showMessage("保存成功")
            finish()
        }
        viewModel.identityGetResult.observe(this) {
            setData(it)
        }
        viewModel.identityUnlockRoleRelationResult.observe(this) {
            setData(it)
        }
        viewModel.identityUnlockBgPersonaResult.observe(this) {
            setData(it)
        }
    }

    /**
     * The extras are read before the avatar, the titles and identityGet are set up, because all of
     * these use the id or name.
     */
    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()

        aiAdConfigId = intent.getStringExtra("aiAdConfigId").toString()
        aiAdConfigName = intent.getStringExtra("aiAdConfigName").toString()
        aiAdConfigImg = intent.getStringExtra("aiAdConfigImg").toString()

        GlideUtil.loadImage(this, aiAdConfigImg, binding.avatar)
        // Both section titles are built by putting the character name in front of a fixed suffix.
        binding.nameTitle.text = aiAdConfigName+"对我的专属称呼"
        binding.relationshipTitle.text = aiAdConfigName+"和我的关系"
        LogUtil.d(TAG, "aiAdConfigId: $aiAdConfigId")


        // 获取名字
        viewModel.identityGet(aiAdConfigId)

        // 埋点
        viewModel.behaviorAdd(
            BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
            "other",
            "userInto",
            "专属身份页",
            BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
            BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
            "专属身份页展示-$aiAdConfigId-$aiAdConfigName",
            "启动页",
            ""
        )
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener {
            finish()
        }

        // Only the nickname is required. The background persona and relationship fields may be
        // empty and are sent as they are.
        binding.button.setOnClickListener {
            val name = binding.exclusiveName.text.toString()
            // isNullOrBlank also rejects a name made only of whitespace, so "  " shows the prompt
            // toast and nothing is saved or logged.
            if (name.isNullOrBlank()) {
                ToastUtil.showMessage("请输入专属名称")
                return@setOnClickListener
            }
            // The click is logged only after the name check passes.
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                "other",
                "userClick",
                "专属身份页",
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                "点击保存-$aiAdConfigId-$aiAdConfigName",
                "启动页",
                ""
            )
            // The locked fields' current text is sent too, whatever their lock state.
            viewModel.identitySave(
                aiAdConfigId,
                binding.exclusiveName.text.toString(),
                binding.bgPersona.text.toString(),
                binding.roleRelation.text.toString()
            )
        }

        binding.bgPersonaLock.setOnClickListener {
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                "other",
                "userClick",
                "专属身份页",
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                "点击背景人设解锁-$aiAdConfigId-$aiAdConfigName",
                "启动页",
                ""
            )
            // This id goes both to the ad delegate and to identityUnlockBgPersona, so the server
            // can tie the unlock to the ad that was watched.
            val adGroupId = AdIdGenerator.generateIdForAdGroupId()
            // One reward is enough here: onRewardArrived logs success and requests the unlock at
            // once, with no counting.
            AdShowManager.showRewardAd(
                this,
                object : RewardAdStateDelegate(
                    adsViewModel,
                    AdTrigger.AI_LOOK_ADS_UNLOCK_BG_PERSONA.value,
                    adGroupId,
                    false,
                    onRewardArrived = {
                        viewModel.behaviorAdd(
                            BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                            "other",
                            "other",
                            "专属身份页",
                            BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                            BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                            "背景人设解锁成功-$aiAdConfigId-$aiAdConfigName",
                            "启动页",
                            ""
                        )
                        viewModel.identityUnlockBgPersona(
                            aiAdConfigId,
                            adGroupId
                        )
                    },
                    loadingDialog = loadingDialog
                ) {
                    // The close hook runs whether or not a reward came.
                    override fun onAdClose(
                        adEcpmInfo: AdEcpmInfo?,
                        transId: String?
                    ) {
                        super.onAdClose(adEcpmInfo, transId)
                        // Closing the ad before a reward arrives only logs a failure. No unlock
                        // call is made, and the lock stays.
                        if (!isRewardArrived()) {
                            viewModel.behaviorAdd(
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                                "other",
                                "other",
                                "专属身份页",
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                                "背景人设解锁失败-$aiAdConfigId-$aiAdConfigName",
                                "启动页",
                                ""
                            )
                        }
                    }
                },
                isShowLoadingDialog = false
            )
        }

        binding.roleRelationLock.setOnClickListener {
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                "other",
                "userClick",
                "专属身份页",
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                "点击人物关系解锁-$aiAdConfigId-$aiAdConfigName",
                "启动页",
                ""
            )
            // Each click shows one ad. When a reward arrives, num goes up and the label updates.
            // Unlocking waits until num reaches adCount; for example, with adCount 3 the label
            // goes 1/3, 2/3, and the third reward, at 3/3, triggers the request.
            AdShowManager.showRewardAd(
                this,
                object : RewardAdStateDelegate(adsViewModel,  AdTrigger.AI_LOOK_ADS_UNLOCK_ROLE_RELATION.value, adGroupIdRole, false,
                    onRewardArrived = {
                        num++
                        binding.tvRoleRelationLock.text = "视频解锁（$num/${adCount}）"
                        if (num >= adCount!!) {
                            // The check is >=, not ==, so a reward that arrives after the
                            // threshold, while the lock is still showing, logs success and sends
                            // the unlock again.
                            viewModel.behaviorAdd(
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                                "other",
                                "other",
                                "专属身份页",
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                                "专属关系解锁成功-$aiAdConfigId-$aiAdConfigName",
                                "启动页",
                                ""
                            )
                            // Sends the shared adGroupIdRole, the same id used by every ad counted
                            // toward this unlock.
                            viewModel.identityUnlockRoleRelation(
                                aiAdConfigId,
                                adGroupIdRole
                            )
                        }
                    },
                    loadingDialog = loadingDialog
                ) {
                    override fun onAdClose(
                        adEcpmInfo: AdEcpmInfo?,
                        transId: String?
                    ) {
                        super.onAdClose(adEcpmInfo, transId)
                        // An ad closed without a reward logs a failure and leaves num unchanged,
                        // so progress from earlier rewards is kept.
                        if (!isRewardArrived()) {
                            viewModel.behaviorAdd(
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.value,
                                "other",
                                "other",
                                "专属身份页",
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                                BehaviorTrigger.AI_CHANGE_NAME_EVENT.desc,
                                "专属关系解锁失败-$aiAdConfigId-$aiAdConfigName",
                                "启动页",
                                ""
                            )
                        }
                    }
                },
                isShowLoadingDialog = false
            )
        }
    }

    /**
     * Text fields are written only when the response has a value; a null leaves whatever the field
     * already shows.
     */
    private fun setData(result: IdentitySaveData) {
        if (result.exclusiveName != null) {
            binding.exclusiveName.setText( result.exclusiveName)
        }
        if (result.bgPersona != null) {
            binding.bgPersona.setText( result.bgPersona)
        }
        if (result.roleRelation != null) {
            binding.roleRelation.setText( result.roleRelation)
        }

        // An unlocked section has its lock overlay removed (GONE); a locked one gets the overlay
        // and a freshly styled progress label.
        if (result.bgPersonaUnlocked) {
            binding.bgPersonaLock.visibility = android.view.View.GONE
        } else {
            binding.bgPersonaLock.visibility = android.view.View.VISIBLE
            // The background persona always shows 0/1, because a single reward unlocks it and no
            // count is kept.
            binding.tvbgPersonaLock.text = "视频解锁（0/1）"
            GradientTextUtil.applyPinkGradient(binding.tvbgPersonaLock)
        }
        if (result.roleRelationUnlocked) {
            binding.roleRelationLock.visibility = android.view.View.GONE
        } else {
            binding.roleRelationLock.visibility = android.view.View.VISIBLE
            // Shows the rewards counted so far on this screen; num starts at 0 for each new screen.
            binding.tvRoleRelationLock.text = "视频解锁（$num/$adCount）"
            // The gradient is applied again each time the label text is set in this branch.
            GradientTextUtil.applyPinkGradient(binding.tvRoleRelationLock)
        }
    }

}
