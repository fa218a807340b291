/*
 * Shows a splash page of ads before the app proper opens, then sends the user to the guidance flow
 * or the main page. On a first launch it starts the ad SDK, then requests the app configuration
 * from onResume. The first configuration result builds the splash fragment and then logs in,
 * either directly or after the stored token is checked. A launch that already has the
 * configuration builds the fragment at once from the cached ad data and skips login. The fragment
 * calls back through one listener to show rewarded videos, load images, log clicks and leave the
 * page.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cssky.adadapter.model.AdEcpmInfo
import com.cssky.splash.data.SplashAdData
import com.cssky.splash.fragment.SplashFragment
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.ad.AdIdGenerator
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.Config
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.common.utils.mainHandler
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.ad.AdData
import com.quamenix.tools.databinding.ActivitySplashAdsBinding
import com.quamenix.tools.viewmodel.SplashViewModel

class SplashAdsActivity: BaseActivity<ActivitySplashAdsBinding, SplashViewModel>(){

    /**
     * Decides which startup branch initData takes, lets allConfigResult build the page only once,
     * and stops onResume from reloading the configuration.
     */
    private var initAllConfigSuccess = false
    var splashFragment: SplashFragment? = null
    private lateinit var splashListener: SplashFragment.SplashEventListener
    private val TAG = "SplashAdsActivity"
    /**
     * Cached ad data, read when the activity is constructed; the first configuration result
     * replaces it.
     */
    private var adData: AdData? = AppDataManager.getAdData()
    /**
     * Sent with the login request, and stays "0" when the configuration carries no ad id.
     */
    private var adId: String? = "0"

    private val adsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Generated once per activity instance and shared by every rewarded ad this page shows.
     */
    private val adGroupId = AdIdGenerator.generateIdForAdGroupId()


    override fun getViewBinding(): ActivitySplashAdsBinding {
        return ActivitySplashAdsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        // A missing extra reads as false, so a plain launch goes through SDK initialisation and a
        // configuration load.
        initAllConfigSuccess = intent.getBooleanExtra("initAllConfigSuccess", false)
        splashListener = object : SplashFragment.SplashEventListener {

            override fun showReward(hasLookAdNum: Int) {
                showRewardedVideoAd(hasLookAdNum)
            }

            override fun showToast(msg: String) {
                ToastUtil.showMessage(msg)
            }

            // Marks that ads were seen and raises the view count by one. A GUIDANCE value of 0,
            // which is also the default when nothing is stored, opens the guidance page; any other
            // value opens the main page. finish() drops the splash page from the back stack.
            override fun complete() {
                SpUtil.putBoolean(this@SplashAdsActivity, "FIRST_LOOK_ADS", true)
                val userLookCount = SpUtil.getInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", 0)
                SpUtil.putInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", userLookCount + 1)
                val guidance = SpUtil.getInt(this@SplashAdsActivity, "GUIDANCE", 0)
                if (guidance == 0) {
                    startActivity(Intent(this@SplashAdsActivity, GuidanceActivity1::class.java))
                } else {
                    startActivity(Intent(this@SplashAdsActivity, MainActivity::class.java))
                }
                finish()
            }

            override fun setImg(img: ImageView) {

            }

            override fun loadImg(
                img: ImageView,
                url: String?
            ) {
                GlideUtil.loadSplashImage(
                    this@SplashAdsActivity, url, img
                )
            }

            override fun loadImg2(
                img: ImageView,
                url: String?
            ) {
                GlideUtil.loadImage(
                    this@SplashAdsActivity, url, img
                )
            }

            override fun jumpUrl() {

                // Only records a behavior event; this activity opens no link here.
                viewModel.behaviorAdd(BehaviorTrigger.AI_CLICK_FLOAT_BTN.value, "other", "userClick",
                    "前置广告页", "点击前置广告悬浮按钮", "点击前置广告悬浮按钮", "", "启动页", "")
            }

        }
        if (!initAllConfigSuccess) {
            // Only the ad SDK is started here; the fragment waits for the configuration result in
            // initObserver.
            App.instance.initADSDK{
                LogUtil.d(TAG, "adSdk init success...")
                // Posting to mainHandler makes preLoad run on the main thread, whichever thread
                // the SDK callback uses.
                mainHandler.post {
                    preLoad()
                }
            }
        }else {
            // The configuration was already loaded, so the fragment is built from AppDataManager's
            // data with no login step.
            preLoad()
            // Defaults apply when adData or a field is null, for example 3 ads and a 500 ms
            // cooldown. The flag is true only when isMinor is exactly "0", so null data gives
            // false.
            val splashAdData = SplashAdData(
                adData?.numberOfAds ?: 3,
                adData?.imageJson,
                adData?.progressImageJson,
                adData?.imageAdCountJson,
                adData?.titleOfAds,
                adData?.isMinor == "0", // 根据isMinor值决定
                adData?.buttonCooldown ?: 500L,
                adData?.floatingTrafficDownloadUrl,
                adData?.floatingTrafficIcon,
                adData?.adultPromptText
            )
            splashFragment = SplashFragment.newInstance(splashAdData, true)
            splashFragment?.setSplashEventListener(splashListener)
            switchFragment(splashFragment)
        }
        // Logged on every initData call, whichever branch ran.
        viewModel.behaviorAdd(BehaviorTrigger.AI_ADS_DIALOG_SHOW.value, "other", "userInto", "前置广告页", "弹出前置广告", "", "", "首页", "")
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.allConfigResult.observe(this) { configData ->
            LogUtil.d(TAG, "systemInfoResult: $configData")
            // Only the first result builds the page and logs in; a second load's result, or the
            // cached one a recreated page gets again, is skipped.
            if (initAllConfigSuccess) return@observe
            // Marking success here stops onResume from requesting the configuration again, and the
            // intent keeps it for a recreated page.
            initAllConfigSuccess = true
            intent.putExtra("initAllConfigSuccess", true)
            // Without sys.ad, Config keeps whatever ad configuration it already had.
            configData.sys?.ad?.let {
                Config.setAdConfig(it)
            }
            adData = configData.advertisement
            adId = configData?.sys?.ad?.id ?: "0"
            // Stored as 1 every time the first configuration result arrives.
            SpUtil.putInt(this@SplashAdsActivity, "LOOK_ADS", 1)

            val splashAdData = SplashAdData(
                adData?.numberOfAds ?: 3,
                adData?.imageJson,
                adData?.progressImageJson,
                adData?.imageAdCountJson,
                adData?.titleOfAds,
                adData?.isMinor == "0", // 根据isMinor值决定
                adData?.buttonCooldown ?: 500L,
                adData?.floatingTrafficDownloadUrl,
                adData?.floatingTrafficIcon,
                adData?.adultPromptText
            )
            splashFragment = SplashFragment.newInstance(splashAdData, true)
            splashFragment?.setSplashEventListener(splashListener)
            switchFragment(splashFragment)
            val token = SpUtil.getString(this@SplashAdsActivity, "TOKEN")
            LogUtil.d(TAG, "token empty: ${TextUtils.isEmpty(token)}")
            // No stored token means logging in directly; a stored one is validated first, and a
            // result that is not valid also leads to login.
            if (TextUtils.isEmpty(token)) {
                handleLogin()
            } else {
                viewModel.loginValid()

            }
        }

        // An invalid token falls back to login. A valid one starts the same four follow-up
        // requests that loginResult starts.
        viewModel.loginValidResult.observe(this) {
            LogUtil.d(TAG, "loginValidResult: $it")
            if (!it.valid) {
                handleLogin()
            }else{
                viewModel.openApp()
                viewModel.unlockConfigGetAll()
                viewModel.getAiIntimacy()
                viewModel.findUserInfo()

            }
        }

        // The follow-up requests start on any login result; its content is only logged.
        viewModel.loginResult.observe(this) {
            LogUtil.d(TAG, "loginResult: $it")
            viewModel.openApp()
            viewModel.unlockConfigGetAll()
            viewModel.getAiIntimacy()
            viewModel.findUserInfo()
        }

        viewModel.userInfoResult.observe(this) {
            LogUtil.d(TAG, "userInfoResult: $it")
            LogUtil.d(TAG, "isNoRisk : ${App.isNoRisk()}")
        }

        viewModel.openAppResult.observe(this) {
            LogUtil.d(TAG, "openAppResult: $it")
            // The entry event is logged again once openApp answers, tagged for the ad page.
            viewModel.behaviorAdd(BehaviorTrigger.AI_ADS_DIALOG_SHOW.value, "other", "userInto", "广告页", "ad-广告", "", "", "启动页", "")
        }

    }

    private fun handleLogin() {
        // When loadBoxId passes null, no login is sent, so the follow-up requests never start on
        // this path.
        loadBoxId { boxId ->
            if (boxId != null) {

                viewModel.login(adId ?: "0")

            }
        }
    }


    private fun showRewardedVideoAd(hasLookAdNum: Int) {
        // The loading dialog is handed to the delegate below along with the count plus one; for
        // example, 2 ads watched gives 3.
        showLoadingDialog()
        AdShowManager.showRewardAd(this, object : RewardAdStateDelegate(adsViewModel, AdTrigger.AI_FIRST_REWARDED.value, adGroupId, true, hasLookAdNum + 1, loadingDialog) {

            // A fresh flag for each ad shown, so one ad's reward never carries over to the next.
            var isComplete = false

            override fun onAdClose(
                adEcpmInfo: AdEcpmInfo?,
                transId: String?
            ) {
                super.onAdClose(adEcpmInfo, transId)
                // The fragment's callback is removed on every close. The count goes up only if
                // onReward already reported a valid reward.
                splashFragment?.removeCallback()
                if (isComplete) {
                    splashFragment?.addNum()
                }
            }

            override fun onReward(
                adEcpmInfo: AdEcpmInfo?,
                transId: String?,
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                // An invalid reward leaves isComplete false, so closing that ad adds nothing.
                if (isRewardValid) {
                    isComplete = true
                }
            }

        }, false)
    }

    /**
     * This replaces what frame_layout holds, so a page the system restored is not stacked under a
     * new one; a null target throws at the !! instead of being skipped.
     */
    private fun switchFragment(targetFragment: Fragment?) {
        // 开启一个Fragment事务
        val transaction = supportFragmentManager.beginTransaction()
        // 添加目标Fragment
        transaction.replace(R.id.frame_layout, targetFragment!!)
        // 提交事务
        transaction.commit()
    }

    private fun preLoad() {
        // The rewarded ad is preloaded at once. The interstitial follows 300 ms later on the main
        // handler.
        AdShowManager.preRewardAd(this)
        mainHandler.postDelayed({
            AdShowManager.preIntersAd(this)
        }, 300)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
        // Each resume retries the configuration load until a result arrives, so leaving and
        // returning after a failure requests it again.
        if(!initAllConfigSuccess) {
            viewModel.loadAllConfiguration()
        }
        // Runs on every resume. Before the first configuration result the fragment is still null,
        // so the call is skipped.
        splashFragment?.updata()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the fragment's callback when the page is destroyed, the same call made after each
        // rewarded ad closes.
        splashFragment?.removeCallback()
    }
}
