/*
 * Robolectric tests for the sleep page. Before launch, each test seeds role 2 in the harem, a coin
 * balance and a VIP level, and open() taps the role and the ad-unlock button once. Non-VIP users
 * then unlock with a rewarded ad and get a SleepDialog whose play button requests TTS and toggles
 * playback. VIP users skip the ad. When the server has dropped VIP but the app has not, the unlock
 * falls through to the coin-shortage and purchase dialogs, ending in VipPayActivity.
 */
package com.quamenix.tools.ui.activity.role

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipPayActivity
import com.quamenix.tools.ui.dialog.InsufficientAmountDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import com.quamenix.tools.ui.dialog.harem.SleepDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SleepTest {
    private val server = TestSupport.server
    /**
     * The trigger value that sleep-unlock ad records are filed under.
     */
    private val sleepAi = AdTrigger.AI_SLEEP_UNLOCK.value

    /** A fresh [vip] user with 苏晴 in the harem and [coins] coins, on the sleep page as the harem list opens it. */
    private fun open(coins: Long, vip: Int = 0): Pair<String, SleepActivity> {
        val uid = TestSupport.login("sleep-" + UUID.randomUUID())
        TestSupport.initAds()
        // Harem membership and coins are set on the server before launch, so the list loads them.
        server.user(uid).apply { harem.add("2"); this.coins = coins }
        // The vip level is set before launch so the page sees it on its first load.
        TestSupport.setVip(uid, vip)
        val a = TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), SleepActivity::class.java)) as SleepActivity
        // The list shows exactly one row, the single harem member.
        assertTrue(runUntil { a.binding.recyclerView.childCount == 1 })
        // Every test starts with the unlock already tapped once.
        unlock(a)
        return uid to a
    }

    /** Taps 苏晴 and the unlock button of the dialog that asks for the ad. */
    private fun unlock(a: SleepActivity) {
        // Cast without waiting, so the confirm dialog must open synchronously on the row click.
        a.binding.recyclerView.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as TipDialog2).findViewById<View>(R.id.button).performClick()
    }

    /**
     * Each play that reaches the server adds one TTS request, which is how playback starts are
     * counted.
     */
    private fun ttsCount() = server.requests.count { it == "POST /chat/tts" }

    @Test
    fun listUnlockByAdThenVoiceTapPlaysAndStops() {
        // Every media source gets a 60 000 ms duration with no preparation delay, so playback is
        // still running when the second tap lands.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val (uid, _) = open(100)
        assertTrue(runUntil { ShadowDialog.getLatestDialog() is SleepDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("苏晴：今晚留下来陪我好不好？", dialog.findViewById<TextView>(R.id.content).text.toString())
        assertTrue(runUntil { TestSupport.adRecords(uid, sleepAi, "reward") == 1 })
        // The ad path records one reward and leaves the balance at 100.
        assertEquals(100L, server.coins(uid))

        val play = dialog.findViewById<View>(R.id.play)
        val before = ttsCount()
        play.performClick()
        assertTrue(runUntil { ttsCount() == before + 1 })
        // Lets playback start before the stopping tap.
        runUntil(300) { false }
        // A tap on the playing message stops it (no new request); the next tap plays again.
        play.performClick()
        runUntil(300) { false }
        assertEquals(before + 1, ttsCount())
        play.performClick()
        assertTrue(runUntil { ttsCount() == before + 2 })
    }

    @Test
    fun vipSkipsAdsFreeAndCoinShortOpensPurchase() {
        // finally resets the app-side vip to 0 even when an assertion fails, so later tests do not
        // start as VIP.
        try {
            val (uid, a) = open(0, vip = 1)
            assertTrue(runUntil { ShadowDialog.getLatestDialog() is SleepDialog })
            // A VIP user gets the dialog without a single ad show record.
            assertEquals(0, TestSupport.adRecords(uid, sleepAi, "show"))
            // Once the membership ends on the server (the app still thinks VIP: no ad), the unlock costs coins.
            server.user(uid).vip = 0
            unlock(a)
            assertTrue(runUntil { ShadowDialog.getLatestDialog() is InsufficientAmountDialog })
            // The shortage dialog's button opens the purchase dialog.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.button).performClick()
            val buy = ShadowDialog.getLatestDialog() as PurchaseCurrencyDialog
            val grid = buy.findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue(runUntil { grid.childCount > 0 })
            grid.getChildAt(0).findViewById<View>(R.id.tv_price).performClick()

            val pay = TestSupport.nextStarted()!!
            assertEquals(VipPayActivity::class.java.name, pay.component!!.className)
            // The first grid item maps to price id "101", its title and the coin purchase source.
            assertEquals("101", pay.getStringExtra("priceId"))
            assertEquals("60心动币", pay.getStringExtra("title"))
            assertEquals("V5_COIN", pay.getStringExtra("purchaseSource"))
            // Returning RESULT_OK shows the credited toast and dismisses the purchase dialog.
            shadowOf(a).receiveResult(pay, Activity.RESULT_OK, Intent())
            assertEquals("心动币已到账，消耗心动币即可聊天、播放语音~", ShadowToast.getTextOfLatestToast())
            assertFalse(buy.isShowing)
        } finally {
            App.userInfo = App.userInfo.copy(vip = 0)
        }
    }
}
