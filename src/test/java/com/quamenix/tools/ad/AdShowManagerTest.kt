package com.quamenix.tools.ad

import android.app.Activity
import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.quamenix.tools.App
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.adaction.IntersAdStateDelegate
import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdShowManagerTest {
    private val server = TestSupport.server

    private fun records(trigger: String) = server.adRecords.filter { it["triggerPoint"].asString == trigger }.map { it["adBehavior"].asString }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun rewardedAdRunsDelegateAndCallbackAndRecordsReachServer() {
        TestSupport.initAds()
        val trigger = "test_reward_${System.nanoTime()}"
        val seen = mutableListOf<String>()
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
        assertEquals(listOf("reward:true", "callback:true", "close"), seen)
        assertTrue(runUntil { records(trigger).containsAll(listOf("load_success", "show", "reward", "close")) })
        assertTrue(server.adRecords.first { it["triggerPoint"].asString == trigger }["adType"].asString == "reward")
    }

    @Test
    fun vipUserGetsNoInterstitial() {
        TestSupport.initAds()
        val vip = "test_vip_${System.nanoTime()}"
        val plain = "test_inters_${System.nanoTime()}"
        var shows = 0
        fun delegate(trigger: String) = object : IntersAdStateDelegate(App.adsViewModel, trigger, isFinishActivity = true) {
            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                super.onShowSuccess(adEcpmInfo)
                shows++
            }
        }
        val a = activity()
        AdShowManager.showIntersAd(a, delegate(vip), true)
        assertTrue(a.isFinishing)
        val b = activity()
        AdShowManager.showIntersAd(b, delegate(plain), false)
        assertTrue(runUntil { records(plain).containsAll(listOf("show", "close")) && b.isFinishing })
        assertEquals(1, shows)
        assertEquals(emptyList<String>(), records(vip))
    }
}
