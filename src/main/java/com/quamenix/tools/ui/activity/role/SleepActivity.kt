/*
 * Shows a list of sleep entries and lets the user unlock one, either at once for VIP users or by
 * watching reward ads. The unlocked text is then shown, and it can be read aloud through
 * text-to-speech. An item click stores aiId and opens TipDialog2. An unlock call answers through
 * haremSleepUnlockResult, which opens SleepDialog. That dialog's play action calls chatTts, and
 * chatTtsResult drives the single mediaPlayer. mediaPlayer and currentPlayingMsgId are shared
 * between the play toggle and the TTS observer. An API error with code 609 leads to the
 * insufficient-amount dialog, then the purchase dialog, then VipPayActivity under request code
 * 1001.
 */
package com.quamenix.tools.ui.activity.role

import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.NativeAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.harem.HaremSleepListData
import com.quamenix.tools.data.model.remote.harem.HaremSleepUnlockData
import com.quamenix.tools.databinding.ActivitySleepBinding
import com.quamenix.tools.ui.activity.VipPayActivity
import com.quamenix.tools.ui.adapter.CurrencyPackageBean
import com.quamenix.tools.ui.adapter.role.SleepAdapter
import com.quamenix.tools.ui.dialog.InsufficientAmountDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import com.quamenix.tools.ui.dialog.harem.SleepDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel
import com.quamenix.tools.viewmodel.harem.HaremViewModel

/**
 * 哄睡页
 */
class SleepActivity : BaseActivity<ActivitySleepBinding,HaremViewModel>() {
    private val TAG = "SleepActivity"
    private var sleepAdapter: SleepAdapter? = null

    /**
     * Only one player exists at a time. Each TTS result replaces it, and closing the dialog or
     * destroying the activity releases it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Id of the message whose audio was last requested. playVioce sets it before the TTS call, and
     * completion, error or a stop tap clear it. playVioce compares it to decide between stopping
     * and playing.
     */
    private var currentPlayingMsgId: String? = null
    /**
     * Set by the last item click and read when the unlock result arrives. That result does not
     * carry it, so it stays "" until the first click.
     */
    private var aiId:String = ""


    /**
     * Read lazily, so App.adsViewModel is only touched when the first ad delegate is built. Every
     * ad delegate here shares it.
     */
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    // 释放播放器资源
    private fun releaseMediaPlayer() {
        // stop() is only called while playing. reset() and release() always run, and the field is
        // nulled because a released MediaPlayer cannot be reused.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.reset()
            it.release()
        }
        mediaPlayer = null
    }

    override fun getViewBinding(): ActivitySleepBinding {
        return ActivitySleepBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<HaremViewModel> {
        return HaremViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        // Each list result replaces the adapter data and redraws the whole list.
        viewModel.haremSleepListResult.observe(this) { data ->
            sleepAdapter?.setData(data!!)
            sleepAdapter?.notifyDataSetChanged()
        }

        // The dialog gets the aiId of the most recent item click, not an id taken from the result.
        viewModel.haremSleepUnlockResult.observe(this) { data ->
            showSleepDialog(data!!,aiId)
        }

        // Dismisses the loading dialog that playVioce showed, then drops any earlier player so two
        // clips never overlap. If fileUrl is empty, nothing is played.
        viewModel.chatTtsResult.observe(this) { data ->
            loadingDialog.dismiss()
            // 释放之前的播放器
            releaseMediaPlayer()

            if (!TextUtils.isEmpty(data.fileUrl)) {
                // prepareAsync with start() in the prepared listener fetches the URL without
                // blocking the main thread. The error listener returns false, so MediaPlayer also
                // calls the completion listener.
                mediaPlayer = MediaPlayer().apply {
                    setOnPreparedListener { start() }
                    setOnCompletionListener { currentPlayingMsgId = null }
                    setOnErrorListener { _, _, _ ->
                        currentPlayingMsgId = null
                        false
                    }
                    setDataSource(data.fileUrl)
                    prepareAsync()
                }
            }
        }

        // Every API error is logged and closes the loading dialog. Only code 609 opens the
        // insufficient-amount dialog.
        viewModel.apiException.observe(this, androidx.lifecycle.Observer {
            Log.d(TAG, "apiException: " + it)
            dismissLoadingDialog()
            if (it.code == 609){
                showInsufficientAmountDialog()
            }
        })

    }

    /**
     * The adapter is created and attached before haremSleepList() runs, so the list observer has a
     * target. Then the page-visit event is recorded.
     */
    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        sleepAdapter = SleepAdapter(this@SleepActivity)
        binding.recyclerView.adapter = sleepAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        viewModel.haremSleepList()
        // 数据埋点
        viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","userInto","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡页展示","启动页","")
        FontManager.applyFont(binding.title,FontManager.BOLD)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener {
            finish()
        }
        // Uses ?. on sleepAdapter, so the listener is only attached if initData has already
        // created the adapter.
        sleepAdapter?.setOnItemClickListener(object :
                SleepAdapter.OnItemClickListener {
                override fun onItemClick(
                    view: View?,
                    position: Int,
                    data: HaremSleepListData
                ) {
                    // Kept in the field because showSleepDialog needs it later, when the unlock
                    // result comes back.
                    aiId = data.aiId.toString()
                    // 数据埋点
                    viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","userClick","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"点击哄睡图标-"+data.aiId+"-"+data.aiName,"启动页","")
                    showSleepTipDialog(data.aiId.toString(),data.aiName.toString())
                }
            })
    }

    private fun showSleepTipDialog(aiId: String,aiName: String) {
        // The number of ads comes from the "HAREM_SLEEP" unlock config. It falls back to 1 when
        // the config or its adCount is null.
        var adCount = AppDataManager.getUnlockConfigByCode("HAREM_SLEEP")?.adCount ?: 1
        val tipDialog = TipDialog2(this,"是否让她哄睡","完成观看任务，即可开始哄睡",adCount)
        tipDialog.setTipListener(object :
            TipDialog2.TipListener {
            // Closing the tip dialog shows an interstitial. App.isVIP() is passed along to
            // AdShowManager.
            override fun close() {
                AdShowManager.showIntersAd(
                    this@SleepActivity,
                    object :
                        IntersAdStateDelegate(
                            adsViewModel,
                            AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                        ) {},isVIP = App.isVIP()
                )
            }

            // VIP users skip ads: unlock is requested at once and the dialog closes. The id is
            // sent both as a string and as an Int, so "12" becomes 12 and a non-numeric id becomes
            // 0.
            override fun lookAds(groupId: String) {
                if (App.isVIP()) {
                    viewModel.haremSleepUnlock("",aiId ,aiId.toIntOrNull() ?: 0)
                    tipDialog.dismiss()
                } else {
                    // For non-VIP users this only plays one reward ad and records progress with
                    // lookAddsAdd. The unlock request itself comes from completeLookAds.
                    AdShowManager.showRewardAd(
                        this@SleepActivity,
                        object :
                            RewardAdStateDelegate(
                                adsViewModel,
                                AdTrigger.AI_SLEEP_UNLOCK.value,
                                groupId,
                                false,
                                0,
                                loadingDialog,
                                onRewardArrived = {
                                    // 数据埋点
                                    viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","other","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡解锁成功-"+aiId+"-"+aiName,"启动页","")
                                    tipDialog.lookAdsAdd()
                                }
                            ) {
                            // super runs first so the delegate finishes its own close handling. If
                            // the reward never arrived, an unlock-failure event is recorded.
                            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                                super.onAdClose(adEcpmInfo, transId)
                                if (!isRewardArrived()) {
                                    // 数据埋点
                                    viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","other","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡解锁失败-"+aiId+"-"+aiName,"启动页","")
                                }
                            }
                        },isShowLoadingDialog = false
                    )
                }
            }

            // Sends the same unlock request as the VIP path, but this does not dismiss tipDialog.
            override fun completeLookAds(groupId: String) {
                viewModel.haremSleepUnlock("", aiId,aiId.toIntOrNull() ?: 0)
            }

            // 原生广告
            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                // Fills the dialog's bottom container with a native ad for the
                // AI_TIP_DIALOG_BOTTOM trigger.
                AdShowManager.showNativeAd(
                    this@SleepActivity,
                    nativeAdView!!,
                    object :
                        NativeAdStateDelegate(
                            adsViewModel,
                            triggerValue = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
                        ) {
                    },isVIP = App.isVIP()
                )
            }
        })

        // The dialog is shown before its display event is recorded.
        tipDialog.show()
        // 数据埋点
        viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","userInto","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡解锁弹窗展示-"+aiId+"-"+aiName,"启动页","")
    }

    /**
     * aiId here is the argument, which initObserver fills from the field.
     */
    private fun showSleepDialog(data:HaremSleepUnlockData,aiId: String) {
        val dialog = SleepDialog(this,data)
        dialog.setTipListener(object :
            SleepDialog.TipListener {
            override fun playVioce(content: String?) {
                LogUtil.d(TAG, "playVioce: "+content)
                // The id comes from the unlock data, so every tap inside one dialog compares
                // against the same msgId.
                val msgId = data.id.toString()
                // 点击已播放的消息 -> 停止
                val player = mediaPlayer
                // Example: the first tap sets currentPlayingMsgId to "5" and requests TTS. A
                // second tap while "5" is playing releases the player. A tap while the audio is
                // still loading finds the player null or not playing, so it sends a new request.
                if (player != null && player.isPlaying && currentPlayingMsgId == msgId) {
                    releaseMediaPlayer()
                    currentPlayingMsgId = null
                } else {
                    // 点击新消息 -> 播放
                    currentPlayingMsgId = msgId
                    viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","userClick","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡点击朗读-"+aiId+"-"+data.aiName,"启动页","")
                    loadingDialog.show()
                    // The loading dialog shown just before is closed by either the chatTtsResult
                    // observer or the apiException observer.
                    viewModel.chatTts(aiId,content.toString(),msgId,"2")
                }
            }

            override fun close() {
                // Closing the sleep dialog also shows an interstitial, records a close event and
                // stops any audio, so playback does not outlive the dialog.
                AdShowManager.showIntersAd(
                    this@SleepActivity,
                    object :
                        IntersAdStateDelegate(
                            adsViewModel,
                            AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                        ) {},isVIP = App.isVIP()
                )

                viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","userClose","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡文本关闭-"+aiId+"-"+data.aiName,"启动页","")
                releaseMediaPlayer()
            }
        })
        dialog.show()
        // 数据埋点
        viewModel.behaviorAdd(BehaviorTrigger.AI_SLEEP_EVENT.value,"other","userInto","哄睡页",BehaviorTrigger.AI_SLEEP_EVENT.desc,BehaviorTrigger.AI_SLEEP_EVENT.desc,"哄睡文本弹窗展示-"+aiId+"-"+data.aiName,"启动页","")
    }

    /**
     * Reached only from the 609 branch of the API-error observer. Its button leads on to the
     * purchase dialog.
     */
    private fun showInsufficientAmountDialog() {
        val dialog = InsufficientAmountDialog(this)
        dialog.setTipListener(object : InsufficientAmountDialog.TipListener {
            override fun button() {
                showPurchaseCurrencyialog()
            }

            override fun close() {
                AdShowManager.showIntersAd(
                    this@SleepActivity,
                    object :
                        IntersAdStateDelegate(
                            adsViewModel,
                            AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                        ) {},isVIP = App.isVIP()
                )
            }


            // 原生广告
            override fun showNativeAdView(nativeAdView: FrameLayout?) {
                AdShowManager.showNativeAd(
                    this@SleepActivity,
                    nativeAdView!!,
                    object :
                        NativeAdStateDelegate(
                            adsViewModel,
                            triggerValue = AdTrigger.AI_TIP_DIALOG_BOTTOM.value
                        ) {
                    },isVIP = App.isVIP()
                )
            }

        })
        dialog.show()
    }

    /**
     * Kept so onActivityResult can dismiss it after payment, and so a second open is refused while
     * it is showing.
     */
    private var purchaseCurrencyDialog: PurchaseCurrencyDialog? = null

    private fun showPurchaseCurrencyialog() {

        // Prevents a second purchase dialog from stacking when the button is tapped again.
        if (purchaseCurrencyDialog?.isShowing == true) {
            return
        }
        purchaseCurrencyDialog = PurchaseCurrencyDialog(this)

        purchaseCurrencyDialog?.tipListener = object : PurchaseCurrencyDialog.TipListener {
            override fun close() {
                AdShowManager.showIntersAd(
                    this@SleepActivity,
                    object :
                        IntersAdStateDelegate(
                            adsViewModel,
                            AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value
                        ) {},isVIP = App.isVIP()
                )
            }

            override fun selectPackage(dataBean: CurrencyPackageBean?) {
            }

            // Opens payment for the chosen package. The title uses the coin count, or "0" when the
            // bean or coin is null, so coin 100 gives "100心动币". Request code 1001 is the one
            // onActivityResult checks.
            override fun clickPackage(dataBean: CurrencyPackageBean?) {
                val intent = Intent(this@SleepActivity, VipPayActivity::class.java)
                intent.putExtra("priceId", dataBean?.id.toString())
                intent.putExtra("price", dataBean?.price.toString())
                intent.putExtra("title", "${dataBean?.coin ?: "0"}心动币")
                intent.putExtra("purchaseSource", "V5_COIN")
                startActivityForResult(intent, 1001)
            }
        }
        purchaseCurrencyDialog?.show()
    }


    /**
     * Only a successful return for 1001 is handled. It shows a toast, closes the purchase dialog
     * and drops the reference so the next purchase builds a fresh one. Other results leave the
     * dialog open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // 支付成功返回
            ToastUtil.showMessage("心动币已到账，消耗心动币即可聊天、播放语音~")
            purchaseCurrencyDialog?.dismiss()
            purchaseCurrencyDialog = null
        }
    }

    /**
     * Releases the player so audio stops once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseMediaPlayer()
    }
}
