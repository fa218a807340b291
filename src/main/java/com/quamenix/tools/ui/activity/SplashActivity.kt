/*
 * Drives the launch screen. It requests the app configuration, then either logs the user in or
 * validates a saved token, loads the user profile, and finally shows a splash ad or moves to the
 * next screen. Control passes through chained LiveData observers, each result starting the next
 * request. Meanwhile a 100 ms progress timer and a 3-second config fallback run on mainHandler.
 * The flags loginStarted, loginFinished and jumped are shared by these paths so that login starts
 * once and navigation happens once. goMain is the single exit point, reached from the timer, the
 * user-info result or ad callbacks, and it delays itself while the network or login is missing.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.ad.AdShowManager
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ad.Config
import com.quamenix.tools.ad.adaction.SplashAdStateDelegate
import com.quamenix.tools.common.DeviceIDManager
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.ClipboardUtils
import com.quamenix.tools.common.utils.DeviceUtil
import com.quamenix.tools.common.utils.GlideUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.NetworkUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.common.utils.mainHandler
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.data.model.remote.ad.AdData
import com.quamenix.tools.databinding.ActivitySplashBinding
import com.quamenix.tools.viewmodel.SplashViewModel

class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>(), View.OnClickListener {
    val TAG = "SplashActivity"

    companion object {
        /**
         * Total progress-bar run time in milliseconds; when the timer reaches it, goMain is called
         * even if login or the ad flow has not finished.
         */
        private const val TIME_MAX = 7000
    }

    /**
     * Milliseconds counted by updatePBRunnable, advanced by 100 per tick.
     */
    private var updatePBTime = 0

    /**
     * Set once goMain commits to navigation; afterwards goMain and showSplashAd return at once, so
     * a late timer tick or ad callback cannot open a second screen.
     */
    private var jumped = false

    /**
     * Set by whichever path begins login first (config observer, config fallback or token check);
     * guards startLogin and the config observer against a second login.
     */
    private var loginStarted = false
    /**
     * Set only by a login result or a valid token result; goMain waits for it up to three times.
     */
    private var loginFinished = false
    /**
     * True once any configuration result arrived; forwarded to SplashAdsActivity as an extra.
     */
    private var initAllConfigSuccess = false
    /**
     * Count of two-second retries of goMain while offline, capped at 5.
     */
    private var goMainRetry = 0
    private var waitLoginRetry = 0
    /**
     * Ad id taken from the config result and sent to loginByIdentity; stays "0" when the fallback
     * starts login before the config arrives.
     */
    private var adId = "0"

    private val adsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * Runs 3000 ms after initData; if the config observer has not begun login by then, login
     * starts anyway, so a slow or failed configuration request does not hold the splash forever.
     */
    private val configFallbackRunnable = Runnable {
        if (!loginStarted) {
            LogUtil.w(TAG, "loadAllConfiguration not ready, continue login")
            startLogin()
        }
    }

    /** The no-network and waiting-for-login retries of goMain; removed in onDestroy. */
    private val goMainRunnable = Runnable { goMain() }

    private val updatePBRunnable = object : Runnable {
        override fun run() {
            updatePBTime += 100
            // TIME_MAX / 100 is 70, so the percentage is elapsed time divided by 70: after 3500 ms
            // the bar shows 50, after 7000 ms it shows 100 and the timer hands over to goMain
            // instead of reposting.
            binding.progressBar.progress = updatePBTime / ((TIME_MAX / 100))
            if (updatePBTime < TIME_MAX) {
                mainHandler.postDelayed(this, 100)
            } else {
                goMain()
            }
        }
    }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    /**
     * Config is requested before the timer and fallback are posted, so a quick config result can
     * start login before the 3000 ms fallback fires.
     */
    override fun initData() {

        viewModel.loadAllConfiguration()
        LogUtil.d(TAG, "initData -> ")
        mainHandler.postDelayed(updatePBRunnable, 100)
        mainHandler.postDelayed(configFallbackRunnable, 3000)
        App.instance.initWebAd(bgWebView)
    }

    /**
     * Login begins by fetching the box id; its callback starts handleLogin whatever the value.
     * force is used after an invalid token, when loginStarted is already true.
     */
    private fun startLogin(force: Boolean = false) {
        if (loginStarted && !force) {
            return
        }
        loginStarted = true
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                handleLogin()
            }
        })
    }

    override fun initObserver() {
        super.initObserver()
        // Stores ad config and ad data and starts the ad SDK. It then decides how login begins: an
        // empty saved token leads to a full login, while a present token only leads to loginValid.
        viewModel.allConfigResult.observe(this, Observer { configData ->
            LogUtil.d(TAG, "systemInfoResult: $configData")
            initAllConfigSuccess = true
            configData.sys?.ad?.let {
                //广告配置
                Config.setAdConfig(it)
            }

            App.instance.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
            }

            adData = configData.advertisement
            adId = configData.sys?.ad?.id ?: "0"

            SpUtil.putInt(this, "LOOK_ADS", 1)

            // 加载开屏图片
            configData.advertisement?.let {
                it.openScreenImage?.let { image ->
                    GlideUtil.loadImage(
                        this,
                        image,
                        binding.loadImg
                    ) { binding.logo.visibility = View.GONE }
                }
            }


            val token = SpUtil.getString(this, "TOKEN")
            LogUtil.d(TAG, "token exists: ${!TextUtils.isEmpty(token)}")
            // The fallback may have started login already; returning here avoids a second login,
            // though the ad configuration above has still been applied.
            if (loginStarted) {
                LogUtil.d(TAG, "login already started by fallback")
                return@Observer
            }
            if (TextUtils.isEmpty(token)) {
                startLogin()
            } else {
                loginStarted = true
                viewModel.loginValid()
            }
        })
        viewModel.loginValidResult.observe(this, Observer {
            LogUtil.d(TAG, "loginValidResult: $it")
            // An invalid token is cleared and a full login is forced, bypassing the loginStarted
            // guard set at the token check.
            if (!it.valid) {
                viewModel.clearToken()
                startLogin(force = true)
            } else {
                // A valid token runs the same follow-up requests as a fresh login; findUserInfo
                // leads to userInfoResult, which continues the splash flow.
                loginFinished = true
                viewModel.openApp()
                viewModel.unlockConfigGetAll()
                viewModel.getAiIntimacy()
                viewModel.findUserInfo()
                viewModel.behaviorAdd(
                    BehaviorTrigger.AI_APP_START.value,
                    "other",
                    "userInto",
                    "启动页",
                    "启动APP",
                    "",
                    "",
                    "启动页",
                    ""
                )
                if (it.isInitUmid) {
                    try {
                        DeviceIDManager.initUMConfigure()
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "initUMConfigure error: ${e.message}")
                    }
                }
            }
        })

        // Fresh login result: marks login done, records that the first open has passed, starts the
        // same follow-up requests and stores channel ids only when they are non-empty.
        viewModel.loginResult.observe(this, Observer {
            LogUtil.d(TAG, "loginResult: $it")
            loginFinished = true
            SpUtil.putBoolean(this, "KEY_FIRST_OPEN", false)
            viewModel.openApp()
            viewModel.unlockConfigGetAll()
            viewModel.getAiIntimacy()
            viewModel.findUserInfo()
            viewModel.behaviorAdd(
                BehaviorTrigger.AI_APP_START.value,
                "other",
                "userInto",
                "启动页",
                "启动APP",
                "",
                "",
                "启动页",
                ""
            )
            if (it.umInit) {
                try {
                    DeviceIDManager.initUMConfigure()
                } catch (e: Exception) {
                }
            }
            if (!it.channelId.isNullOrEmpty()) {
                SpUtil.putString(this, "KEY_CHANNEL", it.channelId)
                LogUtil.d(TAG, "channel saved: ${it.channelId}")
            }
            if (!it.subChannelId.isNullOrEmpty()) {
                SpUtil.putString(this, "KEY_SUB_CHANNEL_ID", it.subChannelId)
                LogUtil.d(TAG, "subChannelId saved: ${it.subChannelId}")
            }
        })

        viewModel.getAiIntimacyResult.observe(this, Observer {
            LogUtil.d(TAG, "getAiIntimacyResult: $it")
        })

        // Final step of the login chain. Once the profile arrives, the clipboard invite code is
        // checked. A splash ad is then shown when App.isNoRisk() is true; otherwise goMain runs
        // directly.
        viewModel.userInfoResult.observe(this, Observer {
            LogUtil.d(TAG, "userInfoResult: $it")
            LogUtil.d(TAG, "isNoRisk : ${App.isNoRisk()}")
            bindClipboardInviteCode()
            viewModel.greetingTrigger()
            if (App.isNoRisk()) {
                showSplashAd()
            } else {
                goMain()
            }
        })

        viewModel.unlockConfigGetAllResult.observe(this, Observer {
            LogUtil.d(TAG, "unlockConfigGetAllResult: $it")
        })
        viewModel.inviteBindResult.observe(this, Observer {
            LogUtil.d(TAG, "inviteBindResult: $it")
            if (it.success) {
                SpUtil.putString(this, "clipboard_invite_code", clipboardInviteCode)
            }
        })

        viewModel.openAppResult.observe(this, Observer {
            LogUtil.d(TAG, "openAppResult: $it")
        })

        viewModel.errorState.observe(this, Observer {
            LogUtil.d(TAG, "errorState: $it")
        })

    }

    private var clipboardInviteChecked = false
    private var clipboardInviteCode: String? = null
    /**
     * Runs at most once per activity instance. Example: clipboard text " AB12CD34 " trims to 8
     * characters and is sent unless it equals the saved code; "ABC" has length 3 and is skipped.
     */
    private fun bindClipboardInviteCode() {
        if (clipboardInviteChecked) return
        clipboardInviteChecked = true

        val code = ClipboardUtils.getClipText(this)?.trim().orEmpty()
        if (code.length != 8) {
            LogUtil.d(TAG, "clipboard invite code skipped, length=${code.length}")
            return
        }
        val savedCode = SpUtil.getString(this, "clipboard_invite_code")
        if (code == savedCode) {
            LogUtil.d(TAG, "clipboard invite code already bound: $code")
            return
        }
        // Held here until inviteBindResult reports success and only then saved, so a failed bind
        // is tried again on a later launch.
        clipboardInviteCode = code
        LogUtil.d(TAG, "bind clipboard invite code: $code")
        viewModel.inviteBind(code)
    }

    // ------------------- 登录逻辑 -------------------
    private fun handleLogin() {
        // Identity lookup order: OAID first; on failure the UMID, whose validity picks login type
        // 1 or 2. The type only appears in the log in triggerLogin.
        DeviceIDManager.getOaidAsync(object : DeviceIDManager.OaidListener {
            override fun onSuccess(oaid: String) {
                LogUtil.d(TAG, "getOaidAsync: $oaid")
                triggerLogin(0)
            }

            override fun onError(errorMsg: String?) {
                LogUtil.d(TAG, "getOaidAsync: $errorMsg")
                DeviceIDManager.initUMConfigure()
                DeviceIDManager.getUmidAsync(object : DeviceIDManager.UmidListener {
                    override fun onSuccess(umid: String) {
                        LogUtil.d(TAG, "getUmidAsync: $umid")
                        if (DeviceUtil.isValidIdentity(umid)) {
                            triggerLogin(1)
                        } else {
                            triggerLogin(2)
                        }
                    }

                    override fun onError(errorMsg: String?) {
                        LogUtil.d(TAG, "getUmidAsync: $errorMsg")
                        triggerLogin(2)
                    }
                })
            }
        })
    }

    /**
     * The three identity values are only logged as present or absent; the request itself is
     * loginByIdentity with adId.
     */
    fun triggerLogin(loginType: Int) {
        val oaid = DeviceIDManager.oaid ?: ""
        val umid = DeviceIDManager.umid ?: ""
        val boxId = DeviceIDManager.boxId ?: ""

        LogUtil.d(
            TAG,
            "triggerLogin source=$loginType oaid=${oaid.isNotEmpty()} umid=${umid.isNotEmpty()} boxId=${boxId.isNotEmpty()}"
        )
        viewModel.loginByIdentity(adId, true)
    }

    // ------------------- 页面跳转 -------------------
    private var adData: AdData? = null
    /**
     * Stops the progress timer and fills the bar on every call, even when it then returns to
     * retry.
     */
    private fun goMain() {
        if (jumped) return
        LogUtil.d(TAG, "goMain -> ")

        binding.progressBar.progress = 100
        mainHandler.removeCallbacks(updatePBRunnable)
        // While offline it retries after 2000 ms up to 5 times and proceeds on the sixth offline
        // call. Example: if only the timer path calls it, offline calls at 7000, 9000, 11000,
        // 13000 and 15000 ms retry, and the one at 17000 ms moves on.
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastUtil.showMessage("网络未连接")
            if (goMainRetry < 5) {
                goMainRetry++
                mainHandler.postDelayed(goMainRunnable, 2000)
                return
            }
        }
        // Waits for the login result up to 3 extra times, 1000 ms apart, then navigates even
        // without it.
        if (!loginFinished && waitLoginRetry < 3) {
            waitLoginRetry++
            LogUtil.d(TAG, "waiting login result before goMain, retry=$waitLoginRetry")
            mainHandler.postDelayed(goMainRunnable, 1000)
            return
        }
        if (!jumped) {
            jumped = true

            // Without ad data a default with statusType "3" is used, so selectGender takes its
            // first branch in that case.
            if (adData == null) {
                adData = AdData().apply {
                    numberOfAds = 3
                    statusType = "3"
                }
            }

            selectGender()
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    /**
     * Load failure, show failure and close all lead to goMain; the jumped check keeps the ad from
     * starting after navigation was chosen.
     */
    private fun showSplashAd() {
        if (jumped) {
            LogUtil.d(TAG, "showSplashAd skipped, already goMain")
            return
        }
        LogUtil.d(TAG, "showSplashAd")
        AdShowManager.showSplashAd(this, binding.openAds, object :
            SplashAdStateDelegate(adsViewModel, AdTrigger.AI_LOAD_SPLASH.value) {
            override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                super.onLoadSuccess(adEcpmInfo)
                adEcpmInfo ?: return
                LogUtil.d(TAG, "loadSuccess: $adEcpmInfo")
            }

            override fun onLoadFail(errMsg: String) {
                super.onLoadFail(errMsg)
                LogUtil.d(TAG, "loadFail")
                AdShowManager.preRewardAd(this@SplashActivity) // 预加载激励广告
                goMain()
            }

            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                super.onShowSuccess(adEcpmInfo)
                // The ad is on screen, so the 7000 ms timer is stopped to keep it from calling
                // goMain while the ad plays, leaving onAdClose or onShowFail to call goMain.
                mainHandler.removeCallbacks(updatePBRunnable)
                AdShowManager.preRewardAd(this@SplashActivity) // 预加载激励广告
                adEcpmInfo ?: return
                LogUtil.d(TAG, "showSuccess: $adEcpmInfo")
                binding.progressBar.visibility = View.GONE
                binding.logo.visibility = View.GONE
            }

            override fun onShowFail(errMsg: String) {
                super.onShowFail(errMsg)
                LogUtil.d(TAG, "showFail: $errMsg")
                goMain()
            }

            override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
                super.onAdClick(adEcpmInfo)
                adEcpmInfo ?: return
                LogUtil.d(TAG, "clickAd")
            }

            override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
                super.onAdClose(closeType, adEcpmInfo)
                goMain()
            }
        })
    }

    /**
     * Picks the next screen from adData and finishes; it navigates nowhere only if adData is null,
     * which goMain prevents.
     */
    private fun selectGender() {
        adData?.let {
            // Only statusType "3" chooses between SplashAdsActivity, the guidance screen and
            // MainActivity. Any other value opens MainActivity. This activity finishes either way.
            if (it.statusType == "3") {
                val isNoRisk = App.isNoRisk()
                val isFirst = SpUtil.getBoolean(this, "FIRST_LOOK_ADS", false)
                val isShowAd = AppDataManager.isShowFrontAd(false)
                LogUtil.d(TAG, "isNoRisk: $isNoRisk ,isFirst: $isFirst,isShowAd: $isShowAd")

                // The ad screen needs all three: no-risk status, the front-ad switch from
                // AppDataManager and a non-VIP user. Otherwise a GUIDANCE value of 0 opens the
                // guidance screen and any other value opens MainActivity.
                if (isNoRisk && isShowAd && !App.isVIP()) {
                    startActivity(Intent(this, SplashAdsActivity::class.java).apply {
                        putExtra(
                            "initAllConfigSuccess",
                            initAllConfigSuccess
                        )
                    })
                } else {
                    if (SpUtil.getInt(this, "GUIDANCE", 0) == 0) {
                        startActivity(Intent(this, GuidanceActivity1::class.java))
                    } else {
                        startActivity(Intent(this, MainActivity::class.java))
                    }
                }
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    // ------------------- 生命周期 -------------------
    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending timer, fallback and goMain retries so none touches binding, starts a
        // login or opens a screen after destroy.
        mainHandler.removeCallbacks(updatePBRunnable)
        mainHandler.removeCallbacks(configFallbackRunnable)
        mainHandler.removeCallbacks(goMainRunnable)
    }

    override fun onClick(v: View) {}
}
