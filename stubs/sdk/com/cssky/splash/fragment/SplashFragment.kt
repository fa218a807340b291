// Stand-in for the unavailable ad SDK's splash module (com.cssky.splash): the pre-ad page. It asks
// its host for `numberOfAds` rewarded ads through SplashEventListener.showReward(watched), counts
// each watched ad through addNum(), and calls complete() after the last one. The view is built in
// code.
package com.cssky.splash.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cssky.splash.data.SplashAdData
import org.json.JSONArray

class SplashFragment : Fragment() {

    /** What the host does for the page. */
    interface SplashEventListener {
        /** Show one rewarded ad; [hasLookAdNum] ads were already watched. */
        fun showReward(hasLookAdNum: Int)
        fun showToast(msg: String)
        /** All ads watched. */
        fun complete()
        fun setImg(img: ImageView)
        fun loadImg(img: ImageView, url: String?)
        fun loadImg2(img: ImageView, url: String?)
        /** The floating traffic button was clicked. */
        fun jumpUrl()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: SplashEventListener? = null
    private var data: SplashAdData? = null
    private var autoPlay = false
    private var hasLookAdNum = 0
    private var waitingForAd = false
    private var completed = false

    private var bgImg: ImageView? = null
    private var progressImg: ImageView? = null
    private var progressText: TextView? = null
    private var watchButton: Button? = null

    /** Arms the watch button after the cooldown and, with autoPlay, asks for the next ad. */
    private val armRunnable = Runnable {
        watchButton?.isEnabled = true
        if (autoPlay) askForAd()
    }

    fun setSplashEventListener(listener: SplashEventListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = arguments?.getSerializable(ARG_DATA) as? SplashAdData
        autoPlay = arguments?.getBoolean(ARG_AUTO_PLAY) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val d = data
        val root = FrameLayout(ctx)
        bgImg = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(bgImg, FrameLayout.LayoutParams(-1, -1))
        val column = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        column.addView(TextView(ctx).apply {
            text = d?.titleOfAds ?: ""
            textSize = 20f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        })
        progressImg = ImageView(ctx)
        column.addView(progressImg, LinearLayout.LayoutParams(-2, -2))
        progressText = TextView(ctx).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        column.addView(progressText)
        watchButton = Button(ctx).apply {
            text = "观看视频"
            isEnabled = false
            setOnClickListener { askForAd() }
        }
        column.addView(watchButton)
        if (d?.isMinor == true && !d.adultPromptText.isNullOrEmpty()) {
            column.addView(TextView(ctx).apply {
                text = d.adultPromptText
                setTextColor(Color.LTGRAY)
                gravity = Gravity.CENTER
            })
        }
        root.addView(column, FrameLayout.LayoutParams(-1, -1))
        if (!d?.floatingTrafficIcon.isNullOrEmpty()) {
            val floating = ImageView(ctx)
            floating.setOnClickListener { listener?.jumpUrl() }
            root.addView(floating, FrameLayout.LayoutParams(160, 160, Gravity.END or Gravity.BOTTOM))
            listener?.loadImg2(floating, d?.floatingTrafficIcon)
        }
        bgImg?.let { img ->
            listener?.setImg(img)
            listener?.loadImg(img, urlAt(d?.imageJson, 0))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updata()
    }

    /** One more ad watched; the last one completes the page. */
    fun addNum() {
        waitingForAd = false
        hasLookAdNum++
        updata()
    }

    /** Drops the pending automatic request and the wait for a running ad. */
    fun removeCallback() {
        handler.removeCallbacks(armRunnable)
        waitingForAd = false
    }

    /** Refreshes the progress; completes when all ads are watched, else arms the next request. */
    fun updata() {
        val total = data?.numberOfAds ?: 0
        if (view == null || completed) return
        progressText?.text = "$hasLookAdNum/$total"
        progressImg?.let { listener?.loadImg2(it, urlAt(data?.progressImageJson, hasLookAdNum) ?: urlAt(data?.imageAdCountJson, total - 1)) }
        if (hasLookAdNum >= total) {
            completed = true
            handler.removeCallbacks(armRunnable)
            listener?.complete()
            return
        }
        if (waitingForAd) return
        watchButton?.isEnabled = false
        handler.removeCallbacks(armRunnable)
        handler.postDelayed(armRunnable, data?.buttonCooldown ?: 0L)
    }

    private fun askForAd() {
        if (waitingForAd || completed || view == null) return
        waitingForAd = true
        watchButton?.isEnabled = false
        listener?.showReward(hasLookAdNum)
    }

    override fun onDestroyView() {
        handler.removeCallbacks(armRunnable)
        super.onDestroyView()
    }

    /** The URL at [index] of a JSON array (clamped), or the text itself when it is no array. */
    private fun urlAt(json: String?, index: Int): String? {
        if (json.isNullOrEmpty()) return null
        if (!json.trim().startsWith("[")) return json
        return try {
            val arr = JSONArray(json)
            if (arr.length() == 0) null else arr.optString(index.coerceIn(0, arr.length() - 1))
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val ARG_DATA = "splash_ad_data"
        private const val ARG_AUTO_PLAY = "auto_play"

        /** [autoPlay]: ask for the next ad by itself once the button cooldown has passed. */
        @JvmStatic
        fun newInstance(data: SplashAdData, autoPlay: Boolean): SplashFragment {
            return SplashFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_DATA, data)
                    putBoolean(ARG_AUTO_PLAY, autoPlay)
                }
            }
        }
    }
}
