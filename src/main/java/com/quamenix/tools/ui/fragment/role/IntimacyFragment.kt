/*
 * Shows the intimacy panel for one AI role and turns its three buttons into actions: watch a
 * reward ad to raise intimacy, open the membership screen, or open chat. The role id and name come
 * from the arguments bundle built by newInstance and are read in initData. Every click handler and
 * event label then uses them. After a rewarded ad, the boost request sent through HomeViewModel
 * carries the same ad group id, and its result fires onIntimacyBoostSuccess for whoever set it.
 */
package com.quamenix.tools.ui.fragment.role

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.BaseFragment
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.databinding.FragmentIntimacyBinding
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.viewmodel.home.HomeViewModel
import java.io.Serializable

class IntimacyFragment : BaseFragment<FragmentIntimacyBinding, HomeViewModel>() {
    private val TAG = "IntimacyFragment"

    /**
     * Both stay empty until initData copies them from the arguments, and a missing argument leaves
     * them empty.
     */
    private var aiId: String = ""
    private var aiName: String = ""

    // 亲密度提升成功回调
    var onIntimacyBoostSuccess: (() -> Unit)? = null

    companion object {
        private const val ARG_AI_ID = "aiId"
        private const val ARG_AI_NAME = "aiName"

        /**
         * The values go into the arguments Bundle rather than fields, so Android can restore them
         * when it recreates the fragment. aiName defaults to an empty string, which then shows in
         * labels as-is, e.g. aiId "42" gives "点击开通会员-42-".
         */
        fun newInstance(aiId: String, aiName: String = ""): IntimacyFragment {
            val fragment = IntimacyFragment()
            val args = Bundle().apply {
                putString(ARG_AI_ID, aiId)
                putString(ARG_AI_NAME, aiName)
            }
            fragment.arguments = args
            return fragment
        }
    }
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentIntimacyBinding {
        return FragmentIntimacyBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass() = HomeViewModel::class.java

    /**
     * Lazy, so App.adsViewModel is read on the first ad click rather than when the fragment is
     * constructed.
     */
    private val adsViewModel by lazy {
        App.adsViewModel
    }

    override fun initObserver() {
        super.initObserver()
        // Observed with the fragment as lifecycle owner. Any emitted value is only logged and then
        // fires the success callback if one is set.
        viewModel.intimacyBoostByAdResult.observe(this) {
            Log.d(TAG, "intimacyBoostByAdResult: $it")

            // 通知亲密度提升成功
            onIntimacyBoostSuccess?.invoke()
        }
    }

    override fun initData() {
        super.initData()
        aiId = arguments?.getString(ARG_AI_ID) ?: ""
        aiName = arguments?.getString(ARG_AI_NAME) ?: ""

        FontManager.applyFont(binding.lookAdsText, FontManager.BOLD)
        FontManager.applyFont(binding.openVipText, FontManager.BOLD)
        FontManager.applyFont(binding.chatText, FontManager.BOLD)
    }

    override fun initClick() {
        super.initClick()
        binding.lookAds.setOnClickListener {
            viewModel.behaviorAdd(BehaviorTrigger.AI_UP_INTIMACY_EVENT.value ,
                "other","userClick","人物详情页",BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,
                BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,"点击观看视频-$aiId-$aiName",
                "启动页",""
                )
            //广告组
            val adGroupId = AdIdGenerator.generateIdForAdGroupId()
            // The same adGroupId goes to the ad delegate and to intimacyBoostByAd, so the boost
            // request is tied to this ad show.
            AdShowManager.showRewardAd(
                activity = requireActivity(),
                delegate = object: RewardAdStateDelegate(adsViewModel, AdTrigger.AI_ROLE_CENTER_UP_INTIMACY.value,adGroupId,false,0,
                    loadingDialog = (activity as BaseActivity<*, *>).loadingDialog,
                    onRewardArrived = {
                        viewModel.behaviorAdd(BehaviorTrigger.AI_UP_INTIMACY_EVENT.value ,
                            "other","other","人物详情页",BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,
                            BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,"亲密度解锁成功-$aiId-$aiName",
                            "启动页",""
                        )
                        viewModel.intimacyBoostByAd(aiId,adGroupId)
                    }){
                    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                        // super runs first so the delegate's own close handling still happens. The
                        // failure event is then logged when the ad closed without a reward.
                        super.onAdClose(adEcpmInfo, transId)
                        // isRewardArrived is false when the ad closed without a reward, so only
                        // the failed path logs here. The success path was already logged in
                        // onRewardArrived.
                        if (!isRewardArrived()) viewModel.behaviorAdd(BehaviorTrigger.AI_UP_INTIMACY_EVENT.value ,
                            "other","other","人物详情页",BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,
                            BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,"亲密度解锁失败-$aiId-$aiName",
                            "启动页",""
                        )
                    }
                },
                false)
            // Logged right after showRewardAd returns, so it follows the call itself rather than
            // any callback confirming that the ad was displayed.
            viewModel.behaviorAdd(BehaviorTrigger.AI_UP_INTIMACY_EVENT.value ,
                "other","other","人物详情页",BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,
                BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,"提升亲密度广告展示-$aiId-$aiName",
                "启动页",""
            )
        }
        binding.openVip.setOnClickListener {
            viewModel.behaviorAdd(BehaviorTrigger.AI_UP_INTIMACY_EVENT.value ,
                "other","userClick","人物详情页",BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,
                BehaviorTrigger.AI_UP_INTIMACY_EVENT.desc,"点击开通会员-$aiId-$aiName",
                "启动页",""
            )
            // No extras are passed, so VipNewActivity receives no role id.
            requireActivity().startActivity(Intent(requireActivity(), VipNewActivity::class.java))
        }
        binding.chat.setOnClickListener {
            val context = requireActivity()
            // A one-entry array that holds the role id under key aiAdConfigId. Only index 0 is
            // read below.
            val extras = arrayOf<Pair<String, Any?>>("aiAdConfigId" to aiId)
            val intent = Intent(context, MainChatActivity::class.java)
            // 按值类型写入 Intent 参数
            val (key, value) = extras[0]
            // Chooses the putExtra overload by runtime type. aiId is a String, so the first branch
            // runs even when it is empty. A value matching no branch, or null, adds nothing
            // because the when has no else.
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
            // Started from the activity context, so the chat screen opens as a new activity on top
            // of the host.
            context.startActivity(intent)
        }
    }
}
