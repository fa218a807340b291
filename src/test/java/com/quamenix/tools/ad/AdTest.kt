/*
 * Tests the ad id fallbacks in Config and the restart and finish behaviour of IntersTimer.
 * App.userInfo and IntersTimer live for the whole process, so the @After step resets both. Without
 * that, a VIP flag or a running timer would leak into later tests.
 */
package com.quamenix.tools.ad

import android.content.Intent
import android.os.CountDownTimer
import com.quamenix.tools.App
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.data.model.remote.system.AD
import com.quamenix.tools.data.model.remote.user.UserInfoData
import com.quamenix.tools.ui.activity.GenderSelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdTest {
    @After
    fun reset() {
        App.userInfo = UserInfoData()
        IntersTimer.cancel()
    }

    /**
     * The field order here must match the expected lists below.
     */
    private fun ids() = with(Config) { listOf(appId, insertAdId, rewardPlacementID, feedPlacementID, splashAdId, bannerAdId, appKey, csjSplashAdId) }

    @Test
    fun configFallsBackFieldByFieldToTakuDefaults() {
        Config.setAdConfig(AD(id = "1", interstitialId = "i", rewardId = "r"))
        // Only the ids given in AD are taken; every other field falls back to its default, and
        // csjSplashAdId stays empty in both cases.
        assertEquals(listOf("YOUR_TAKU_APP_ID", "i", "r", "b69df2ec26a8e3", "b69df2ec5bea46", "b69df2ec451cc9", "YOUR_TAKU_APP_KEY", ""), ids())
        Config.setAdConfig(AD(appId = "a", feedId = "f", splashId = "s", bannerId = "b", takuKey = "k"))
        assertEquals(listOf("a", "b69df2ec513bd1", "b69df2ec3a9c72", "f", "s", "b", "k", ""), ids())
        // Restores the defaults so later tests see an unconfigured Config.
        Config.setAdConfig(AD())
    }

    @Test
    fun intersTimerRestartsAndShowsAnInterstitialAtTheEndUnlessVip() {
        val uid = TestSupport.login()
        TestSupport.initAds()
        TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), GenderSelectActivity::class.java))
        // Reads the private static countDownTimer by reflection, because each start replaces it.
        fun timer() = shadowOf(IntersTimer::class.java.getDeclaredField("countDownTimer")
            .apply { isAccessible = true }.get(null) as CountDownTimer)
        fun shows() = TestSupport.adRecords(uid, AdTrigger.AI_TIME_INTERS.value, "show")
        IntersTimer.start()
        val first = timer()
        IntersTimer.start()
        val timer = timer()
        // A second start cancels the running timer and builds a new one, so a restart never leaves
        // two timers counting.
        assertTrue(first.isCancelled && !timer.isCancelled)
        assertEquals(60_000L, timer.millisInFuture)
        App.userInfo = App.userInfo.copy(vip = 1)
        // A finish while the user is VIP must record nothing; only the finish with vip 0 shows an
        // ad, so exactly one show record is expected.
        timer.invokeFinish()
        App.userInfo = App.userInfo.copy(vip = 0)
        timer.invokeFinish()
        assertTrue(runUntil { shows() == 1 })
        // Waits another 500 ms to show that no late second show arrives.
        runUntil(500) { false }
        assertEquals(1, shows())
        IntersTimer.cancel()
        assertTrue(timer.isCancelled)
    }
}
