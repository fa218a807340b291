/*
 * Shows an intimacy ranking screen for one AI, whose id comes from the intent or from a picker
 * dialog. The flow is a chain: initData asks the view model for the AI's details and the user's
 * profile, and each details result stores aiDetailsData and then requests the ranking. The ranking
 * result fills in the user's rank badge and the top list. Rewarded ads raise intimacy through
 * aiIntimacyAdd, and each result of that call opens a dialog offering one more ad. Taps, dialog
 * shows and closes are all reported through behaviorAdd with the same page labels.
 */
package com.quamenix.tools.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.NicknameGenerator
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.ranking.RankingData
import com.quamenix.tools.databinding.ActivityRankingBinding
import com.quamenix.tools.ui.adapter.IntimacyRankingAdapter
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.dialog.chat.ChangeAppellationDialog
import com.quamenix.tools.ui.dialog.rank.RankSelectAIDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import com.quamenix.tools.viewmodel.home.IntimacyRankingViewModel

/**
 * 排行版
 */
class RankingActivity : BaseActivity<ActivityRankingBinding, IntimacyRankingViewModel>() {
    private val TAG = "RankingActivity"

    /**
     * Id of the AI whose ranking is shown. It is read from the intent, replaced when the picker
     * dialog confirms, and passed to getAiAdConfig, to ranking and to the repeat intimacy
     * increase.
     */
    var aiAdConfigId: String = ""
    /**
     * Latest AI details from getAiAdConfigResult, null until the first result. Its gender goes to
     * the list adapter, falling back to 0. Its id is used by the first intimacy-up reward.
     */
    private var aiDetailsData: AIDetailsData? = null
    /**
     * Created in initData; the other methods reach it through null-safe calls.
     */
    private var rnkingAdapter: IntimacyRankingAdapter? = null
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewModelClass(): Class<IntimacyRankingViewModel> {
        return IntimacyRankingViewModel::class.java
    }

    override fun getViewBinding(): ActivityRankingBinding {
        return ActivityRankingBinding.inflate(layoutInflater)
    }

    override fun initObserver() {
        super.initObserver()
        // Maps myRankNo to the badge. "0" or empty shows the unranked text at 10sp; "1", "2" and
        // "3" show the gold, silver and bronze icons; anything else shows the number. For example,
        // "7" hides the icon and shows "7" at 15sp. The size is reset to 15 first so an earlier
        // unranked result does not leave it at 10.
        viewModel.rankingResult.observe(this) {
            LogUtil.d(TAG, "contentAiAdConfigPageResult: ${it}")
            binding.tvRankingNumber.textSize = 15f
            if (it.myRankNo == "0" || TextUtils.isEmpty(it.myRankNo)) {
                binding.tvRankingNumber.textSize = 10f
                binding.ivRankingIcon.visibility = View.GONE
                binding.tvRankingNumber.visibility = View.VISIBLE
                binding.tvRankingNumber.text = "未上榜"
            } else {
                if (it.myRankNo == "1") {
                    binding.ivRankingIcon.visibility = View.VISIBLE
                    binding.tvRankingNumber.visibility = View.GONE
                    binding.ivRankingIcon.setImageResource(R.drawable.ic_jin)
                } else if (it.myRankNo == "2") {
                    binding.ivRankingIcon.visibility = View.VISIBLE
                    binding.tvRankingNumber.visibility = View.GONE
                    binding.ivRankingIcon.setImageResource(R.drawable.ic_yin)
                } else if (it.myRankNo == "3") {
                    binding.ivRankingIcon.visibility = View.VISIBLE
                    binding.tvRankingNumber.visibility = View.GONE
                    binding.ivRankingIcon.setImageResource(R.drawable.ic_tong)
                } else {
                    binding.ivRankingIcon.visibility = View.GONE
                    binding.tvRankingNumber.visibility = View.VISIBLE
                    binding.tvRankingNumber.text = it.myRankNo.toString()
                }
            }
            binding.intimacy.text = it.myIntimacyValue
            binding.intimacyValue.text = it.myIntimacyValue
            // The adapter receives the whole top list and is fully redrawn on each result. If the
            // details have not arrived yet, gender 0 is passed.
            rnkingAdapter?.setData(it.topList, aiDetailsData?.gender ?: 0)
            rnkingAdapter?.notifyDataSetChanged()
        }
        // Fires after the select-AI tap requests the intimacy list, and shows the picker with that
        // list.
        viewModel.intimacyListResult.observe(this) {
            LogUtil.d(TAG, "intimacyListResult: ${it}")
            showSelectAIDialog(it!!)
        }
        // Each details result refreshes the avatar and name and then requests the ranking, so
        // every getAiAdConfig call also leads to a fresh ranking. Gender comes from the "GENDER"
        // preference, default 0.
        viewModel.getAiAdConfigResult.observe(this) {
            LogUtil.d(TAG, "getAiAdConfigResult: ${it}")
            aiDetailsData = it
            GlideUtil.loadImage(this, it.avatar, binding.aiImg)
            binding.aiName.text = it.aiName
            viewModel.ranking(aiAdConfigId, SpUtil.getInt(this, "GENDER", 0))
        }
        viewModel.userInfoUpdateResult.observe(this) {
            LogUtil.d(TAG, "userInfoUpdateResult: ${it}")
            // Only a successful update shows the toast and reloads the ranking; a false result is
            // ignored.
            if (it) {
                ToastUtil.showMessage("更改成功，请等待审核")
                viewModel.ranking(aiAdConfigId, SpUtil.getInt(this, "GENDER", 0))
            }
        }
        // Writes intimacyAfter to both intimacy views and offers a further ad through the dialog,
        // passing the amount just added as text.
        viewModel.aiIntimacyAddResult.observe(this) {
            binding.intimacy.text = it.intimacyAfter.toString()
            binding.intimacyValue.text = it.intimacyAfter.toString()
            showAginUnlockDialog(it.intimacyAdd.toString())
        }
        // A blank nickname is replaced by one generated from App.userInfo.id, and the same text
        // goes into both name views.
        viewModel.userInfoDetailResult.observe(this) {
            if (TextUtils.isEmpty(it?.userNickname)) {
                binding.name.text = NicknameGenerator.generate(App.userInfo.id)
                binding.nickName.text = NicknameGenerator.generate(App.userInfo.id)
            } else {
                binding.name.text = it.userNickname
                binding.nickName.text = it.userNickname
            }
            binding.userId.text = "用户ID：${it.userId}"
        }
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        // getStringExtra gives null when the extra is absent, and toString() then turns it into
        // the text "null".
        aiAdConfigId = intent.getStringExtra("aiAdConfigId").toString()
        rnkingAdapter = IntimacyRankingAdapter(this)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = rnkingAdapter
        // Loads the animated climbing image into the same view that starts the intimacy-up reward
        // flow.
        GlideUtil.loadGif(this, R.drawable.ic_rank_climbing, binding.intimacyUp)
        setHeadImgByGender()
        // Starts the details-then-ranking chain and the profile load.
        viewModel.getAiAdConfig(aiAdConfigId)
        viewModel.userInfoDetail()
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener {// 返回 关闭页面
            finish()
        }
        // 选择AI
        binding.selectAi.setOnClickListener {
            // The empty first argument and the stored gender are sent as is. The list comes back
            // through intimacyListResult, which opens the picker.
            viewModel.intimacyList(
                "",
                SpUtil.getInt(this, "GENDER", 0)
            )
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_RANK_SELECT_PEOPLE_PULL_CLICK.value,
                "other",
                "userClick",
                "排行榜",
                BehaviorTrigger.AI_RANK_SELECT_PEOPLE_PULL_CLICK.desc,
                BehaviorTrigger.AI_RANK_SELECT_PEOPLE_PULL_CLICK.desc,
                "",
                "启动页",
                ""
            )
        }
        rnkingAdapter?.setOnItemClickListener(object :
            IntimacyRankingAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                position: Int,
                dataBean: RankingData?
            ) {
            }
        })
        //修改昵称
        binding.changeNickname.setOnClickListener {
            // The dialog is shown first; the click event is logged after it.
            showChangeAppellationDialog()

            viewModel.behaviorAdd(
                BehaviorTrigger.AI_RANK_CHANGE_NAME_CLICK.value,
                "other",
                "userClick",
                "排行榜",
                BehaviorTrigger.AI_RANK_CHANGE_NAME_CLICK.desc,
                BehaviorTrigger.AI_RANK_CHANGE_NAME_CLICK.desc,
                "",
                "启动页",
                ""
            )
        }
        //升级亲密度
        binding.intimacyUp.setOnClickListener {
            LogUtil.d("IntimacyRankingFragment", "intimacyUp---Click")
            // Each tap gets a new group id. In this flow the intimacy increase goes through the
            // delegate's callback, once the reward arrived, and uses aiDetailsData's id. If the
            // details have not loaded yet, that id is the text "null".
            val adGroupId: String = AdIdGenerator.generateIdForAdGroupId()
            // The final false is passed to showRewardAd, whereas the interstitial and native calls
            // in this class pass App.isVIP() in that position.
            AdShowManager.showRewardAd(
                this,
                object : RewardAdStateDelegate(
                    adsViewModel,
                    AdTrigger.AI_RANK_INTIMACY_UP.value,
                    adGroupId,
                    false,
                    0,
                    loadingDialog = loadingDialog,
                    callback = {
                        if (it) viewModel.aiIntimacyAdd(
                            "${aiDetailsData?.id}",
                            "reward_video"
                        )
                    },
                ) {
                    var isComplete = false

                    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                        super.onAdClose(adEcpmInfo, transId)
                    }

                    override fun onReward(
                        adEcpmInfo: AdEcpmInfo?,
                        transId: String?,
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: Bundle?
                    ) {
                        super.onReward(
                            adEcpmInfo,
                            transId,
                            isRewardValid,
                            rewardType,
                            extraInfo
                        )
                        if (isRewardValid) {
                            isComplete = true
                        }
                    }
                },
                false
            )

            viewModel.behaviorAdd(
                BehaviorTrigger.AI_RANK_RANKCLIMBING_BTN_CLICK.value,
                "other",
                "userClick",
                "排行榜",
                BehaviorTrigger.AI_RANK_RANKCLIMBING_BTN_CLICK.desc,
                BehaviorTrigger.AI_RANK_RANKCLIMBING_BTN_CLICK.desc,
                "",
                "启动页",
                ""
            )
        }
        // Pull-to-refresh reloads the details, which in turn reloads the ranking, and the profile.
        // finishRefresh is called at once rather than when the results arrive.
        binding.refreshLayout.setOnRefreshListener {
            viewModel?.getAiAdConfig(aiAdConfigId)
            viewModel.userInfoDetail()
            it.finishRefresh()
        }
    }

    /**
     * Each return to the foreground reloads the AI details, so the ranking is requested again as
     * well.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getAiAdConfig(aiAdConfigId)
    }

    //设置默认头像
    private fun setHeadImgByGender() {
        // Both avatar views get the same default drawable; no gender value is read here.
        binding.mineHeadImg.setImageResource(R.drawable.ic_head_img)
        binding.img.setImageResource(R.drawable.ic_head_img)
    }

    private fun showChangeAppellationDialog() {
        val dialog = ChangeAppellationDialog(this)
        dialog.setTipListener(object : ChangeAppellationDialog.TipListener {
            // Closes the dialog and sends the entered nickname, which may be null. The outcome
            // arrives in userInfoUpdateResult.
            override fun sure(nicknameStr: String?) {
                dialog.dismiss()
                viewModel.userInfoUpdate(nicknameStr)
                viewModel.behaviorAdd(
                    BehaviorTrigger.AI_RANK_CHANGE_NAME_SUBMIT.value,
                    "other",
                    "userClick",
                    "排行榜",
                    BehaviorTrigger.AI_RANK_CHANGE_NAME_SUBMIT.desc,
                    BehaviorTrigger.AI_RANK_CHANGE_NAME_SUBMIT.desc,
                    "",
                    "启动页",
                    ""
                )
            }

            // Closing the rename dialog shows an interstitial, with App.isVIP() passed to the ad
            // manager, and logs a close event.
            override fun close() {
                AdShowManager.showIntersAd(
                    this@RankingActivity,
                    object : IntersAdStateDelegate(
                        adsViewModel,
                        AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                    ) {},
                    App.isVIP()
                )
                viewModel.behaviorAdd(
                    BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_CLOSE.value,
                    "other",
                    "userClose",
                    "排行榜",
                    BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_CLOSE.desc,
                    BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_CLOSE.desc,
                    "",
                    "启动页",
                    ""
                )
            }

            // The dialog provides the container, and a native ad is shown inside it.
            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                AdShowManager.showNativeAd(
                    this@RankingActivity,
                    nativeAdView!!,
                    object : NativeAdStateDelegate(
                        adsViewModel,
                        AdTrigger.AI_TIP_DIALOG_BOTTOM.value
                    ) {},
                    App.isVIP()
                )
            }
        })
        dialog.show()
        // The dialog-show event is logged every time the rename dialog opens.
        viewModel.behaviorAdd(
            BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_SHOW.value,
            "other",
            "userInto",
            "排行榜",
            BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_SHOW.desc,
            BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_SHOW.desc,
            "",
            "启动页",
            ""
        )
    }

    private fun showSelectAIDialog(aIListData: List<AIDetailsData>?) {
        val dialog = RankSelectAIDialog(this, aIListData)
        dialog.setTipListener(object : RankSelectAIDialog.TipListener {
            // A null aiId sets aiAdConfigId to "". The later fallbacks then also yield "", so both
            // requests go out with an empty id. The ranking is requested here directly, and again
            // when the details result arrives.
            override fun sure(aiId: String?) {
                aiAdConfigId = aiId ?: ""
                viewModel.getAiAdConfig(aiId ?: aiAdConfigId)
                viewModel.ranking(
                    aiId ?: aiAdConfigId,
                    SpUtil.getInt(this@RankingActivity, "GENDER", 0)
                )
                dialog.dismiss()
                viewModel.behaviorAdd(
                    BehaviorTrigger.AI_RANK_SELECT_PEOPLE_CLICK.value,
                    "other",
                    "userClick",
                    "排行榜",
                    BehaviorTrigger.AI_RANK_SELECT_PEOPLE_CLICK.desc,
                    BehaviorTrigger.AI_RANK_SELECT_PEOPLE_CLICK.desc,
                    "",
                    "启动页",
                    ""
                )
            }
        })
        dialog.show()
    }

    /**
     * A single group id is created per dialog, so every ad started from the same dialog shares it.
     */
    fun showAginUnlockDialog(num: String) {
        val adGroupId: String = AdIdGenerator.generateIdForAdGroupId()

        val dialog = AginUnlockDialog(this, num)
        dialog.setTipListener(object : AginUnlockDialog.TipListener {
            override fun lookAds() {
                AdShowManager.showRewardAd(
                    this@RankingActivity,
                    object :
                        RewardAdStateDelegate(
                            adsViewModel,
                            AdTrigger.AI_AGAIN_LOOK.value,
                            adGroupId,
                            false,
                            0,
                            loadingDialog = loadingDialog,
                            callback = {

                            }
                        ) {
                        // This flag is set by onReward and read in onAdClose, so the intimacy
                        // increase happens only after a valid reward followed by the ad closing.
                        var isComplete = false

                        override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                            super.onAdClose(adEcpmInfo, transId)
                            if (isComplete) {
                                // Uses aiAdConfigId, not aiDetailsData's id as the first flow
                                // does. Its result goes through aiIntimacyAddResult again, which
                                // opens a new copy of this dialog, so the offer repeats after each
                                // successful ad.
                                viewModel.aiIntimacyAdd(
                                    aiAdConfigId,
                                    "reward_video"
                                )
                                // The dialog is dismissed only after a completed reward; closing
                                // the ad early leaves it open.
                                dialog.dismiss()
                            }
                        }

                        override fun onReward(
                            adEcpmInfo: AdEcpmInfo?,
                            transId: String?,
                            isRewardValid: Boolean,
                            rewardType: Int,
                            extraInfo: Bundle?
                        ) {
                            super.onReward(
                                adEcpmInfo,
                                transId,
                                isRewardValid,
                                rewardType,
                                extraInfo
                            )
                            if (isRewardValid) {
                                isComplete = true
                            }
                        }
                    },
                    false
                )

                // Logged on every tap, whether or not the ad later yields a reward.
                viewModel.behaviorAdd(
                    BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK.value,
                    "other",
                    "userClick",
                    "排行榜",
                    BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK.desc,
                    BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK.desc,
                    "",
                    "启动页",
                    ""
                )
            }

            // A native ad is placed in the container the dialog supplies, under its own trigger
            // value.
            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                AdShowManager.showNativeAd(
                    this@RankingActivity,
                    nativeAdView!!,
                    object : NativeAdStateDelegate(
                        adsViewModel,
                        AdTrigger.AI_TIMER_DIALOG_NATIVE.value
                    ) {},
                    App.isVIP()
                )
            }

            override fun close() {
                // Closing this dialog shows the same interstitial trigger as the rename dialog.
                AdShowManager.showIntersAd(
                    this@RankingActivity,
                    object : IntersAdStateDelegate(
                        adsViewModel,
                        AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                    ) {},
                    App.isVIP()
                )
                viewModel.behaviorAdd(
                    BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE.value,
                    "other",
                    "userClose",
                    "排行榜",
                    BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE.desc,
                    BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE.desc,
                    "",
                    "启动页",
                    ""
                )
            }
        })
        dialog.show()

        // The show event is logged once per dialog, including each repeat opened by a further
        // successful ad.
        viewModel.behaviorAdd(
            BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW.value,
            "other",
            "userInto",
            "排行榜",
            BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW.desc,
            BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW.desc,
            "",
            "启动页",
            ""
        )
    }
}
