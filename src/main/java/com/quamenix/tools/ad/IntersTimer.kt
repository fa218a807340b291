/*
 * Runs a single 60-second countdown that asks AdShowManager to show an interstitial on the current
 * activity when it finishes. The request carries the AI_TIME_INTERS trigger and the user's VIP
 * status. start cancels any running timer first, so repeated calls restart the countdown and never
 * stack.
 */
package com.quamenix.tools.ad

import android.os.CountDownTimer

import com.quamenix.tools.App
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.common.utils.LogUtil

/**
 * 计时器广告
 */
object IntersTimer {
    private val TAG = "IntersTimer"
    private var countDownTimer: CountDownTimer? = null
    /**
     * Lazy, so App.adsViewModel is first read when a countdown finishes.
     */
    private val adsViewModel by lazy {
        App.adsViewModel
    }

    fun start() {
        countDownTimer?.cancel()
        // 60000 ms with 1000 ms ticks, so onTick logs about 60 times before onFinish.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtil.d(TAG, "onTick: $millisUntilFinished")
            }

            override fun onFinish() {
                LogUtil.d(TAG, "onFinish")
                // App.currentActivity and App.isVIP() are read when the countdown ends, not when
                // start was called.
                AdShowManager.showIntersAd(
                    App.currentActivity,
                    object : IntersAdStateDelegate(
                        adsViewModel = adsViewModel,
                        triggerValue = AdTrigger.AI_TIME_INTERS.value,
                    ) {},
                    isVIP = App.isVIP())
            }
        }
        countDownTimer?.start()
        LogUtil.e("timer start>>>")
    }

    private var adShowReadied: Boolean = false
    /**
     * Nulling the field lets a later start build a fresh timer; with no timer, the safe calls make
     * cancel a no-op.
     */
    fun cancel() {
        LogUtil.e("timer cancel>>>")
        adShowReadied = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

}
