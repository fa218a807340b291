/*
 * Tests AdShowManager against the ad SDK started by TestSupport.initAds and against the ad records
 * the shared server collects. Each test builds its trigger names from System.nanoTime, so records
 * left by other tests or earlier runs on the same server never match.
 */
package com.quamenix.tools.ad

import android.app.Activity
import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdShowManagerTest {
    private val server = TestSupport.server

    /**
     * Lists the adBehavior values the server holds for trigger t, in the order the server stored
     * them.
     */
    private fun records(t: String) = server.adRecords.filter { it["triggerPoint"].asString == t }.map { it["adBehavior"].asString }

    /**
     * A plain created, started and resumed Activity that hosts the ad.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun rewardedAdRunsDelegateAndCallbackAndRecordsReachServer() {
        TestSupport.initAds()
        val trigger = "test_reward_${System.nanoTime()}"
        val seen = mutableListOf<String>()
        // Both overrides call super first, so the delegate's own reporting still runs, and seen
        // captures the order of events.
        AdShowManager.showRewardAd(activity(), object : RewardAdStateDelegate(App.adsViewModel, trigger, callback = { seen += "callback:$it" }) {
            override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                seen += "reward:$isRewardValid"
            }

            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                super.onAdClose(adEcpmInfo, transId)
                seen += "close"
            }
        }, false)
        assertTrue(runUntil { "close" in seen })
        // The order shows the callback does not run inside super.onReward: it comes after onReward
        // returns and before the onAdClose override adds close.
        assertEquals(listOf("reward:true", "callback:true", "close"), seen)
        // Records reach the server asynchronously, so the check polls; containsAll ignores order
        // and extra entries.
        assertTrue(runUntil { records(trigger).containsAll(listOf("load_success", "show", "reward", "close")) })
    }

    @Test
    fun vipUserGetsNoInterstitial() {
        TestSupport.initAds()
        val vip = "test_vip_${System.nanoTime()}"
        val plain = "test_inters_${System.nanoTime()}"
        fun delegate(trigger: String) = IntersAdStateDelegate(App.adsViewModel, trigger, isFinishActivity = true)
        val a = activity()
        AdShowManager.showIntersAd(a, delegate(vip), true)
        // Holds right after the call with no looper step, so a VIP caller ends the activity at
        // once and no ad is shown.
        assertTrue(a.isFinishing)
        val b = activity()
        AdShowManager.showIntersAd(b, delegate(plain), false)
        assertTrue(runUntil { records(plain).containsAll(listOf("show", "close")) && b.isFinishing })
        // Checked only after the plain ad has closed, so a late VIP record would have had time to
        // arrive.
        assertEquals(emptyList<String>(), records(vip))
    }
}
