package com.quamenix.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import com.cssky.adadapter.AdSdk
import com.quamenix.tools.ad.Config
import com.quamenix.tools.common.DeviceIDManager
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.NetworkMonitor
import com.quamenix.tools.data.model.remote.user.UserInfoData
import com.quamenix.tools.viewmodel.SplashViewModel
import com.quamenix.tools.viewmodel.ads.AdsViewModel

/**
 * The application: keeps the app-wide view models, the logged-in user and the activity on top, and
 * starts network watching and device-id collection.
 */
class App : Application() {

    companion object {
        lateinit var instance: App

        /** App-wide: ad records from every screen go through this one. */
        val adsViewModel: AdsViewModel by lazy { AdsViewModel() }

        /** The login flow outside the splash screen (guidance re-login) runs here. */
        val loginViewModel: SplashViewModel by lazy { SplashViewModel() }

        /** Filled by `SplashViewModel.findUserInfo`. */
        var userInfo: UserInfoData = UserInfoData()

        /** The resumed activity, or the last one while none is resumed. */
        var currentActivity: Activity? = null

        val channel: String
            get() = instance.getString(R.string.channel)

        fun isVIP(): Boolean = userInfo.vip == 1

        fun isNoRisk(): Boolean = userInfo.riskLevel == 0
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) currentActivity = null
            }
        })
        NetworkMonitor.init(this)
        DeviceIDManager.startCollectDeviceId()
    }

    /** Starts the ad SDK with the ids of `ad.Config`, then runs [callback]. */
    fun initADSDK(callback: () -> Unit) {
        AdSdk.init(this, Config.appId, Config.appKey) { success ->
            LogUtil.d("App", "ad sdk init: $success")
            callback()
        }
    }

    /** Prepares [webView] for the SDK's web ads. */
    fun initWebAd(webView: WebView?) {
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
    }
}
