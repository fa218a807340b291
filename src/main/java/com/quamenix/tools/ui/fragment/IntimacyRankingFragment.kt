/*
 * Shows the intimacy leaderboard for one AI: the user's own rank and intimacy value, the AI's
 * avatar and name, and the top list in a RecyclerView. Every request goes through
 * IntimacyRankingViewModel, and its results come back through LiveData observers registered in
 * initObserver. The screen runs as a chain: loading an AI's config stores aiDetailsData and then
 * requests the ranking, whose result fills the header and the adapter. The AI being ranked is kept
 * in the companion aiId, shared by every instance, and calls fall back to MainActivity.aiId while
 * it is null. Reward ads add intimacy, and each successful add opens a dialog that offers another
 * rewarded ad.
 */
package com.quamenix.tools.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.quamenix.tools.common.base.BaseFragment
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.NicknameGenerator
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.model.remote.ranking.RankingData
import com.quamenix.tools.databinding.FragmentIntimacyRankingBinding
import com.quamenix.tools.ui.activity.MainActivity
import com.quamenix.tools.ui.adapter.IntimacyRankingAdapter
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.dialog.chat.ChangeAppellationDialog
import com.quamenix.tools.ui.dialog.rank.RankSelectAIDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import com.quamenix.tools.viewmodel.home.IntimacyRankingViewModel

/**
 * initClick attaches the item listener through rnkingAdapter?, so the listener is set only if
 * initData has already created the adapter.
 */
class IntimacyRankingFragment :
    BaseFragment<FragmentIntimacyRankingBinding, IntimacyRankingViewModel>() {
    private val TAG = "IntimacyRankingFragment"
    companion object{
        /**
         * A companion field, so the chosen AI outlives any single fragment instance. Null means
         * none has been picked yet; calls then use MainActivity.aiId, and the featured-page
         * observer may fill it in.
         */
        var aiId:String? = null
    }
    /**
     * Taken lazily from App, so every ad delegate in this fragment reports to that App-wide
     * instance.
     */
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * Created in initData and null before that. Every use goes through ?., so an earlier call does
     * nothing.
     */
    private var rnkingAdapter: IntimacyRankingAdapter? = null
    /**
     * Holds the last AI config received. Its gender is passed to the adapter (0 while unset), and
     * the climbing button sends its id with the intimacy add.
     */
    private var aiDetailsData:AIDetailsData? = null

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentIntimacyRankingBinding {
        return FragmentIntimacyRankingBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<IntimacyRankingViewModel> {
        return IntimacyRankingViewModel::class.java
    }

    /**
     * Each observer uses the fragment as its lifecycle owner and handles one ViewModel result.
     * Several of them issue further requests, which is how the config-then-ranking chain runs.
     */
    override fun initObserver() {
        super.initObserver()
        //排行榜
        viewModel.rankingResult.observe(this) {
            LogUtil.d(TAG, "contentAiAdConfigPageResult: $it")
            // Reset to 15sp on every result because the not-ranked branch shrinks it to 10sp;
            // without the reset, a later numeric rank would stay small.
            binding.tvRankingNumber.textSize = 15f
            // The rank arrives as a string. "0" or empty shows the not-ranked text at 10sp; "1",
            // "2" and "3" show ic_jin, ic_yin and ic_tong instead of text; any other value, such
            // as "7", shows "7" at 15sp.
            if (it.myRankNo == "0" || TextUtils.isEmpty(it.myRankNo)) {
                binding.tvRankingNumber.textSize = 10f
                binding.ivRankingIcon.visibility = View.GONE
                binding.tvRankingNumber.visibility = View.VISIBLE
                binding.tvRankingNumber.text = "未上榜"
            } else  if (it.myRankNo == "1") {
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
            // Both labels get the same value; aiIntimacyAddResult later overwrites both with
            // intimacyAfter.
            binding.intimacy.text = it.myIntimacyValue
            binding.intimacyValue.text = it.myIntimacyValue


            // Gender comes from the last AI config, or 0 if none has arrived yet, and the whole
            // list is then redrawn.
            rnkingAdapter?.setData(it.topList, aiDetailsData?.gender?:0)
            rnkingAdapter?.notifyDataSetChanged()
        }
        //查询用户选择聊天的ai列表
        viewModel.intimacyListResult.observe(this) {
            LogUtil.d(TAG, "intimacyListResult: $it")
            // Each result opens a new selection dialog over the returned list; the request is sent
            // from the selectAi button.
            showSelectAIDialog(it!!)
        }
        //查询单AI的广告信息
        viewModel.getAiAdConfigResult.observe(this) {
            LogUtil.d(TAG, "getAiAdConfigResult: $it")
            // Stored before the ranking request, so the rankingResult observer can read this AI's
            // gender.
            aiDetailsData = it

            GlideUtil.loadImage(mContext, it.avatar, binding.aiImg)
            binding.aiName.text = it.aiName

            // The ranking is requested only after a config arrives, which keeps the header and the
            // list on the same AI. The user's gender is read from preferences, defaulting to 0.
            viewModel.ranking(aiId?: MainActivity.aiId!!, SpUtil.getInt(mContext, "GENDER",0))
        }
        //更改昵称 提交
        viewModel.userInfoUpdateResult.observe(this) {
            LogUtil.d(TAG, "userInfoUpdateResult: $it")
            if (it) {
                ToastUtil.showMessage("更改成功，请等待审核")
                // On success the ranking is reloaded so the list can pick up the new nickname; a
                // false result does nothing.
                viewModel.ranking(aiId?: MainActivity.aiId!!, SpUtil.getInt(mContext, "GENDER",0))
            }
        }

        // Reached after a reward-driven aiIntimacyAdd. For example, intimacyAfter 105 and
        // intimacyAdd 5 put 105 in both labels and pass "5" to the dialog, which offers another
        // reward.
        viewModel.aiIntimacyAddResult.observe(this) {
            binding.intimacy.text = it.intimacyAfter.toString()
            binding.intimacyValue.text = it.intimacyAfter.toString()
            showAginUnlockDialog(it.intimacyAdd.toString())
        }

        // An empty or null nickname falls back to a name generated from App.userInfo.id, so both
        // labels show the same generated text.
        viewModel.userInfoDetailResult.observe(this) {
            if (TextUtils.isEmpty(it?.userNickname)){
                binding.name.text = NicknameGenerator.generate(App.userInfo.id)
                binding.nickName.text = NicknameGenerator.generate(App.userInfo.id)
            }else{
                binding.name.text = it!!.userNickname
                binding.nickName.text = it!!.userNickname
            }
            binding.userId.text = "用户ID：${it!!.userId}"
        }

        // Only the first featured record is used, and only while no aiId is stored, so an AI the
        // user picked is kept. An empty page leaves aiId and the screen unchanged.
        viewModel.contentAiAdConfigPageResult.observe(this) {
            if (it.records.size != 0 && aiId == null){
                aiId = it.records[0]?.id.toString()

                viewModel.getAiAdConfig(it.records[0]?.id.toString())
            }

        }
    }

    /**
     * Creates the adapter and list, then starts loading. getAiAdConfig leads to the ranking
     * through the observers, while userInfoDetail fills the user labels.
     */
    override fun initData() {
        super.initData()
        rnkingAdapter = IntimacyRankingAdapter(mContext)
        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = rnkingAdapter

        // The climbing animation plays in intimacyUp, the same view that starts the reward ad in
        // initClick.
        GlideUtil.loadGif(mContext, R.drawable.ic_rank_climbing, binding.intimacyUp)
        setHeadImgByGender()

        // Uses the stored aiId or, when it is null, MainActivity.aiId, which must then be set.
        viewModel.getAiAdConfig(aiId?: MainActivity.aiId!!)
        viewModel.userInfoDetail()
    }

    override fun initClick() {
        super.initClick()
        //改昵称
        binding.changeNickname.setOnClickListener {
            showChangeAppellationDialog()
            viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_CHANGE_NAME_CLICK.value, "other", "userClick", "排行榜", BehaviorTrigger.AI_RANK_CHANGE_NAME_CLICK.desc, BehaviorTrigger.AI_RANK_CHANGE_NAME_CLICK.desc, "", "启动页", "")
        }

        //排行榜唤醒激励广告
        binding.intimacyUp.setOnClickListener {
            LogUtil.d(TAG, "intimacyUp---Click")
            // A fresh ad group id on each click ties this reward ad's events together.
            val adGroupId = AdIdGenerator.generateIdForAdGroupId()
            // Intimacy is added in onRewardArrived with source reward_video. The result reaches
            // aiIntimacyAddResult, which updates the labels and opens the follow-up dialog.
            AdShowManager.showRewardAd(
                requireActivity(),
                object : RewardAdStateDelegate(
                    adsViewModel,
                    AdTrigger.AI_RANK_INTIMACY_UP.value,
                    adGroupId,
                    false,
                    0,
                    (activity as BaseActivity<*, *>).loadingDialog,
                    onRewardArrived = {
                        viewModel.aiIntimacyAdd(aiDetailsData?.id.toString(), "reward_video")

                    }
                ) {
                    private var isComplete = false // 标记激励是否完成

                    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                        super.onAdClose(adEcpmInfo, transId)
                    }

                    override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                        if (isRewardValid){
                            isComplete = true // 标记激励已完成
                        }
                    }
                },
                false
            )

            // The click is logged whether or not the ad actually shows.
            viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_RANKCLIMBING_BTN_CLICK.value, "other", "userClick", "排行榜", BehaviorTrigger.AI_RANK_RANKCLIMBING_BTN_CLICK.desc, BehaviorTrigger.AI_RANK_RANKCLIMBING_BTN_CLICK.desc, "", "启动页", "")

        }
        //选人拉
        binding.selectAi.setOnClickListener {
            // Sends an empty first argument with the stored gender; the result opens the selection
            // dialog through intimacyListResult.
            viewModel.intimacyList("", SpUtil.getInt(mContext, "GENDER",0))
            viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_SELECT_PEOPLE_PULL_CLICK.value, "other", "userClick", "排行榜", BehaviorTrigger.AI_RANK_SELECT_PEOPLE_PULL_CLICK.desc, BehaviorTrigger.AI_RANK_SELECT_PEOPLE_PULL_CLICK.desc, "", "启动页", "")
        }

        rnkingAdapter?.setOnItemClickListener(object : IntimacyRankingAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: RankingData?) {

            }

        })
        // Pull-to-refresh repeats the calls made in initData. finishRefresh runs right away, so
        // the animation stops before the results arrive.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.getAiAdConfig(aiId?: MainActivity.aiId!!)
            viewModel.userInfoDetail()
            it.finishRefresh() // 结束下拉刷新动画
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, it reloads the featured page, which sets aiId only
        // when none is stored, and reloads the currently stored AI as well.
        if (!hidden) {
            refresh()
            // Reloads the config at once. If aiId is still null this uses MainActivity.aiId, and a
            // featured record arriving later may set aiId and load again.
            viewModel.getAiAdConfig(aiId?: MainActivity.aiId!!)
        }
    }

    /**
     * Both head images get the same drawable whatever the gender.
     */
    private fun setHeadImgByGender() {
        binding.mineHeadImg.setImageResource(R.drawable.ic_head_img)
        binding.img.setImageResource(R.drawable.ic_head_img)
    }

    /**
     * Public and also called from onHiddenChanged. It redraws the list with its current data and
     * requests page 1 of 10 featured records; that observer sets aiId only when none is stored.
     */
    fun refresh() {
        setHeadImgByGender()

        rnkingAdapter?.notifyDataSetChanged()

        viewModel.contentAiAdConfigPage(1, 10, SpUtil.getInt(mContext, "GENDER",0), "featured")
    }

    /**
     * Each call builds a new dialog. Closing it shows an interstitial, confirming dismisses it and
     * submits the nickname, and the dialog's native slot receives a native ad.
     */
    private fun showChangeAppellationDialog() {
        val changeAppellationDialog = ChangeAppellationDialog(mContext)
        changeAppellationDialog.setTipListener(object : ChangeAppellationDialog.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    requireActivity(),
                    object :
                        IntersAdStateDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value) {

                    },
                    isVIP = App.isVIP()
                )
                viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_CLOSE.value, "other", "userClose", "排行榜", BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_CLOSE.desc, BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_CLOSE.desc, "", "启动页", "")
            }

            override fun sure(nicknameStr: String?) {
                changeAppellationDialog.dismiss()
                // The result reaches userInfoUpdateResult, which shows a toast and reloads the
                // ranking only on success.
                viewModel.userInfoUpdate(nicknameStr)
                viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_CHANGE_NAME_SUBMIT.value, "other", "userClick", "排行榜", BehaviorTrigger.AI_RANK_CHANGE_NAME_SUBMIT.desc, BehaviorTrigger.AI_RANK_CHANGE_NAME_SUBMIT.desc, "", "启动页", "")
            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                AdShowManager.showNativeAd(requireActivity(), nativeAdView!!, object : NativeAdStateDelegate(adsViewModel, AdTrigger.AI_TIP_DIALOG_BOTTOM.value){},isVIP = App.isVIP())

            }
        })
        changeAppellationDialog.show()
        viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_SHOW.value, "other", "userInto", "排行榜", BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_SHOW.desc, BehaviorTrigger.AI_RANK_CHANGE_NAME_DIALOG_SHOW.desc, "", "启动页", "")
    }

    /**
     * Each call builds a new dialog. Confirming stores the chosen id in the companion aiId, so
     * later loads, refreshes and featured pages keep this AI.
     */
    private fun showSelectAIDialog(aIListData: List<AIDetailsData>) {
        val rankSelectAIDialog = RankSelectAIDialog(mContext, aIListData)
        rankSelectAIDialog.setTipListener(object : RankSelectAIDialog.TipListener {
            override fun sure(aiId: String?) {
                IntimacyRankingFragment.aiId = aiId
                // Both requests use the chosen id, falling back to MainActivity.aiId when the
                // dialog returns null.
                viewModel.getAiAdConfig(aiId?: MainActivity.aiId!!)
                viewModel.ranking(aiId?: MainActivity.aiId!!, SpUtil.getInt(mContext, "GENDER",0))
                rankSelectAIDialog.dismiss()
                viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_SELECT_PEOPLE_CLICK.value, "other", "userClick", "排行榜", BehaviorTrigger.AI_RANK_SELECT_PEOPLE_CLICK.desc, BehaviorTrigger.AI_RANK_SELECT_PEOPLE_CLICK.desc, "", "启动页", "")
            }
        })
        rankSelectAIDialog.show()
    }

    /**
     * Opened from aiIntimacyAddResult with the added amount as text. A single ad group id is
     * shared by every reward ad started from this dialog.
     */
    fun showAginUnlockDialog(num: String) {
        // 生成唯一标识符，用于追踪广告组
        val adGroupId = AdIdGenerator.generateIdForAdGroupId()

        // Built on requireActivity(), so the fragment must be attached when a result arrives.
        val aginUnlockDialog = AginUnlockDialog(requireActivity(), num)
        aginUnlockDialog.setTipListener(object : AginUnlockDialog.TipListener {
            override fun close() {
                // Closing without watching shows an interstitial, with App.isVIP() passed as isVIP.
                AdShowManager.showIntersAd(
                    requireActivity(),
                    object : IntersAdStateDelegate(adsViewModel, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value){

                    }, isVIP = App.isVIP())
                viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE.value, "other", "userClose", "排行榜", BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE.desc, BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE.desc, "", "启动页", "")
            }

            override fun lookAds() {
                // 显示激励广告
                AdShowManager.showRewardAd(
                    requireActivity(),
                    object : RewardAdStateDelegate(
                        adsViewModel,
                        AdTrigger.AI_AGAIN_LOOK.value,
                        adGroupId,
                        false,
                        0,
                        (activity as BaseActivity<*, *>).loadingDialog,
                        onRewardArrived = {}
                    ) {
                        private var isComplete = false // 标记激励是否完成

                        override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                            super.onAdClose(adEcpmInfo, transId)
                            if (isComplete) {
                                // Intimacy is granted here, on close, and only if onReward
                                // reported a valid reward; onRewardArrived is empty for this ad. A
                                // successful add reaches aiIntimacyAddResult, which opens a new
                                // dialog, so the user can chain rewards; this one closes.
                                viewModel.aiIntimacyAdd(aiId?: MainActivity.aiId!!, "reward_video")
                                aginUnlockDialog.dismiss()
                            }
                        }

                        // Only a valid reward sets the flag; after an invalid one, closing the ad
                        // leaves this dialog open and adds nothing.
                        override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                            super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                            if (isRewardValid){
                                isComplete = true // 标记激励已完成
                            }
                        }
                    },
                    false
                )

                viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK.value, "other", "userClick", "排行榜", BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK.desc, BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK.desc, "", "启动页", "")

            }

            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                AdShowManager.showNativeAd(requireActivity(), nativeAdView!!, object : NativeAdStateDelegate(adsViewModel, AdTrigger.AI_TIMER_DIALOG_NATIVE.value){

                }, isVIP = App.isVIP())
            }
        })
        // The show event is logged once per dialog, including every dialog opened along a reward
        // chain.
        aginUnlockDialog.show()
        viewModel.behaviorAdd(BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW.value, "other", "userInto", "排行榜", BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW.desc, BehaviorTrigger.AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW.desc, "", "启动页", "")

    }

}
