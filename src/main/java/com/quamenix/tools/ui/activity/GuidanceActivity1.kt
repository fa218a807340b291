/*
 * Runs the first guidance step: the user picks a gender, chooses hobby tags loaded for that
 * gender, and then skips to MainActivity, continues to GuidanceActivity2 with the chosen tag ids,
 * or opens CreateRoleActivity. Tag loading starts in initData together with a 5-second timer. The
 * tags observer cancels the timer; if the timer fires while a box id is stored, a login is
 * retried, and a successful login reloads configs, intimacy, tags and user info. Role creation
 * depends on a permission fetched on every onResume; when it is locked, rewarded ads are counted
 * until the configured number is reached and an unlock is requested.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.role.GuideHobbyTagV5Data
import com.quamenix.tools.databinding.ActivityGuidance1Binding
import com.quamenix.tools.manage.PageEventTrack
import com.quamenix.tools.manage.TrackPage
import com.quamenix.tools.ui.activity.square.CreateRoleActivity
import com.quamenix.tools.viewmodel.GuidanceViewModel

class GuidanceActivity1 : BaseActivity<ActivityGuidance1Binding, GuidanceViewModel>() {

    private var gender = 0 //0:女 1:男
    private val adsViewModel by lazy { App.adsViewModel }
    /**
     * Main-looper handler, so the timeout runs on the UI thread and can be cancelled from the tags
     * observer or onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    // If hobby tags do not arrive in time, log in again when a box id is stored
    private val hobbyTagsTimeoutRunnable = Runnable {
        val adId = AppDataManager.systemInfoData?.ad?.id ?: "0"
        val exitUid = SpUtil.getString(this, "BOX_ID", "")
        // Only retries when a non-empty BOX_ID is stored; otherwise the timeout does nothing.
        if (exitUid != null && exitUid.isNotEmpty()) {
            App.loginViewModel.login(adId)
        }
    }
    /**
     * Kept in the same order as the shown labels, because selected label positions are used as
     * indices into this list.
     */
    private var hobbyTags: List<GuideHobbyTagV5Data> = emptyList()
    /**
     * Allows creation until customCreatePermissionResult reports that an unlock is needed.
     */
    private var createPermission = true
    /**
     * Number of rewarded ads needed to unlock custom role creation, taken from the
     * CUSTOM_ROLE_CREATE config, or 1 if that config or its count is missing.
     */
    private var createRoleNum =
        AppDataManager.getUnlockConfigByCode("CUSTOM_ROLE_CREATE")?.adCount ?: 1
    /**
     * Successful rewarded ads in this activity instance; it is not reset after an unlock.
     */
    private var roleAdsNum = 0

    override fun getViewBinding(): ActivityGuidance1Binding =
        ActivityGuidance1Binding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<GuidanceViewModel> =
        GuidanceViewModel::class.java

    /**
     * Maps the local gender to the value sent to the server: 1 stays 1 and anything else becomes
     * 2, so the default 0 gives 2.
     */
    private fun apiGender(): Int {
        return if (gender == 1) 1 else 2
    }


    override fun initObserver() {
        super.initObserver()
        // Reached after the timeout-triggered login; a null result or an empty token leaves the
        // screen unchanged.
        App.loginViewModel.loginResult.observe(this) {
            if (it != null && it.token.isNotEmpty()) {
                viewModel.unlockConfigGetAll()
                viewModel.getAiIntimacy()
                viewModel.guideHobbyTagsByGender(apiGender())
                viewModel.findUserInfo()
            }
        }
        viewModel.guideHobbyTagsByGenderResult.observe(this) { tags ->
            handler.removeCallbacks(hobbyTagsTimeoutRunnable)
            hobbyTags = tags
            binding.labelView.setLabels(tags.map { it.tagName })
            FontManager.applyFont(binding.labelView, FontManager.REGULAR)
        }
        viewModel.customCreatePermissionResult.observe(this) {
            if (it.needUnlock) {
                createPermission = false
            } else {
                createPermission = true
            }
        }
        // Only a true unlock result opens role creation.
        viewModel.customRoleUnlockResult.observe(this) {
            if (it) {
                startCreateRole()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The timer is posted before the request, so a response slower than 5000 ms triggers the
        // login retry.
        handler.postDelayed(hobbyTagsTimeoutRunnable, 5000)
        viewModel.guideHobbyTagsByGender(apiGender())
    }

    private fun startCreateRole() {
        val intent = Intent(this, CreateRoleActivity::class.java)
        // Passes the local 0/1 gender, not the apiGender value.
        intent.putExtra("extra_from_guide", true)
        intent.putExtra("extra_guide_gender", gender)
        startActivity(intent)
    }

    override fun initClick() {
        super.initClick()
        // Next stays disabled until at least one label is selected, and every label tap recomputes
        // this.
        binding.nextBtn.isEnabled = false
        binding.labelView.setOnLabelClickListener { _, _, _ ->
            binding.nextBtn.isEnabled = binding.labelView.selectLabels.size > 0
        }
        // Skipping stores GENDER 0 and the GUIDANCE flag, submits with submitType 1 and no tags,
        // and opens MainActivity without finishing this activity.
        binding.jumpBtn.setOnClickListener {
            SpUtil.putInt(this, "GENDER", 0)
            SpUtil.putInt(this, "GUIDANCE", 1)
            viewModel.guideSubmitV5(
                gender = 0,
                tags = null,
                characterTraits = "",
                hobbyPerformances = "",
                submitType = 1,
            )
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        binding.nextBtn.setOnClickListener {
            // Selected positions index into hobbyTags. For example, positions [0, 2] over tags
            // with ids 11, 12 and 13 give [11, 13].
            val tagIds = binding.labelView.selectLabels.map { hobbyTags[it].id }
            // With those ids and the default gender, the extra reads tag_id=11,13;category=2.
            PageEventTrack.track(
                page = TrackPage.MORE,
                trigger = BehaviorTrigger.PAGE_EVENT_MORE_TAG_SELECT,
                behaviorType = "other",
                extra = "tag_id=${tagIds.joinToString(",")};category=${apiGender()}",
            )
            val intent = Intent(this, GuidanceActivity2::class.java)
            intent.putExtra("gender", gender)
            // Wrapped in an ArrayList so the extra is Serializable; GuidanceActivity2 reads it
            // back with getSerializableExtra.
            intent.putExtra("tagIds", ArrayList(tagIds))
            startActivity(intent)
        }
        binding.hobbyImg.setOnClickListener {
            if (createPermission) {
                startCreateRole()
            } else {
                // The same ad id goes to the ad delegate and later to customRoleUnlock.
                val adsId = AdIdGenerator.generateIdForAdGroupId()
                AdShowManager.showRewardAd(
                    this,
                    object : RewardAdStateDelegate(
                        adsViewModel,
                        AdTrigger.AI_SQUARE_CREATE_ROLE_UNLOCK.value,
                        adsId,
                        false,
                        0,
                        loadingDialog,
                        {
                            // Only successful callbacks count. With adCount 3, the third success
                            // sends the behavior event and the unlock request, and each later
                            // success sends them again.
                            if (it) roleAdsNum += 1
                            if (it && roleAdsNum >= createRoleNum) {
                                viewModel.behaviorAdd(
                                    BehaviorTrigger.AI_SQUARE_EVENT.value,
                                    "other", "other",
                                    "广场页面",
                                    BehaviorTrigger.AI_SQUARE_EVENT.desc,
                                    BehaviorTrigger.AI_SQUARE_EVENT.desc,
                                    "自创角色解锁成功",
                                    "首页",
                                    "",
                                )
                                viewModel.customRoleUnlock(adsId)
                            }
                        }) {},
                    false,
                )

            }
        }
        binding.boy.setOnClickListener {
            binding.boyImg.setImageResource(R.drawable.ic_boy_true)
            binding.girlImg.setImageResource(R.drawable.ic_girl_false)
            binding.boyText.setTextColor(resources.getColor(R.color.color_796))
            binding.girlText.setTextColor(resources.getColor(R.color.white))
            gender = 1
            // Refetches tags for the new gender, and hobbyTags and the labels are replaced when
            // the result arrives.
            viewModel.guideHobbyTagsByGender(apiGender())
        }
        binding.girl.setOnClickListener {
            binding.boyImg.setImageResource(R.drawable.ic_boy_false)
            binding.girlImg.setImageResource(R.drawable.ic_girl_true)
            binding.boyText.setTextColor(resources.getColor(R.color.white))
            binding.girlText.setTextColor(resources.getColor(R.color.color_796))
            gender = 0
            viewModel.guideHobbyTagsByGender(apiGender())
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so returning from CreateRoleActivity or an ad refreshes
        // createPermission.
        viewModel.customCreatePermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending timeout so it cannot run after the activity is destroyed.
        handler.removeCallbacks(hobbyTagsTimeoutRunnable)
    }
}
