// Stand-in for the unavailable ad SDK (com.cssky.adadapter): one ad unit of a placement. Its ads
// load at once, and showing one runs at once on the main looper: shown, then (rewarded) a valid
// reward, then closed. A native ad puts a small label into its container and stays.
package com.cssky.adadapter

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.cssky.adadapter.model.AdEcpmInfo
import java.util.UUID

class AdUnit(val placementId: String, val type: AdType) {

    companion object {
        /** The next rewarded ad is closed before its reward, as a user may close it (set by tests). */
        @Volatile
        var closeNextBeforeReward = false
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: AdListener? = null
    private var loaded: AdEcpmInfo? = null

    val isReady: Boolean
        get() = loaded != null

    fun setAdListener(listener: AdListener?) {
        this.listener = listener
    }

    /** Loads one ad; [AdListener.onLoadSuccess] follows on the main looper. */
    fun load() {
        handler.post {
            if (!AdSdk.isInitialized) {
                listener?.onLoadFail(-1, "sdk not initialized")
                return@post
            }
            val info = AdEcpmInfo(
                adNetworkId = "stub",
                adUniqueId = UUID.randomUUID().toString(),
                adRequestId = UUID.randomUUID().toString(),
                ecpm = "0",
                placementId = placementId,
            )
            loaded = info
            listener?.onLoadSuccess(info)
        }
    }

    /** Shows the loaded ad in [activity] ([container] for native and splash ads). */
    fun show(activity: Activity, container: ViewGroup? = null) {
        handler.post {
            val info = loaded
            if (info == null || activity.isFinishing) {
                listener?.onShowFail("no ad ready")
                return@post
            }
            loaded = null
            if (type == AdType.NATIVE || type == AdType.SPLASH) {
                container?.removeAllViews()
                container?.addView(TextView(activity).apply {
                    text = "广告"
                    gravity = Gravity.CENTER
                    setTextColor(Color.DKGRAY)
                })
            }
            listener?.onShowSuccess(info)
            if (type == AdType.NATIVE) return@post
            if (type == AdType.REWARD) {
                if (closeNextBeforeReward) closeNextBeforeReward = false
                else listener?.onReward(info, info.adRequestId, true, 0, null)
            }
            if (type == AdType.SPLASH) container?.removeAllViews()
            listener?.onAdClose(info, info.adRequestId)
        }
    }
}
