/*
 * Robolectric tests for the harem game list page: the greeting that types itself out, the
 * cold-palace and sleep actions, and the pillow-talk unlock paid with coins or an ad. Each test
 * logs in a fresh user and seeds harem membership directly in the test server's user state before
 * launching. Results are read back from the server: coin balance, cold-palace and harem sets, ad
 * records and request log. roleJoinedOnRolePageGreetsOnHaremPage instead adds the role through the
 * role page, to show the two pages share the server's harem list.
 */
package com.quamenix.tools.ui.activity.harem

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.CurrencyActivity
import com.quamenix.tools.ui.activity.role.RoleCenterActivity
import com.quamenix.tools.ui.activity.role.SleepActivity
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import com.quamenix.tools.ui.dialog.TipDialog3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HaremTest {
    private val server = TestSupport.server

    /** A fresh user with 林小雨 in the harem on the harem game list, opened as the home page does. */
    private fun open(): Pair<String, HaremGameListActivity> {
        val uid = TestSupport.login("harem-" + UUID.randomUUID())
        TestSupport.initAds()
        // The role has to be in the harem before launch so the list has someone to greet.
        server.user(uid).harem.add("1")
        val a = TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), HaremGameListActivity::class.java))
        return uid to a as HaremGameListActivity
    }

    private fun greeting(a: HaremGameListActivity) = a.binding.tvGreeting.text.toString()

    private fun unlockDialog(a: HaremGameListActivity): Dialog {
        a.binding.pillowTalk.performClick()
        // The dialog may open after a server round trip, so this waits until the latest dialog is
        // a showing GlobalUnlockDialog instead of reading it at once.
        assertTrue(runUntil { ShadowDialog.getLatestDialog().let { it is GlobalUnlockDialog && it.isShowing } })
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun greetingTypesOutThenColdPalaceAndSleep() {
        val (uid, a) = open()
        val full = "林小雨：陛下，今晚想做些什么？"
        assertTrue(runUntil { greeting(a).isNotEmpty() })
        // A strictly shorter prefix of the full line proves the text appears in steps rather than
        // all at once.
        assertTrue(greeting(a).length < full.length && full.startsWith(greeting(a)))
        assertTrue(runUntil { greeting(a) == full })

        a.binding.coldPalace.performClick()
        // This is cast without waiting, so the confirm dialog must open synchronously on the
        // click.
        val confirm = ShadowDialog.getLatestDialog() as TipDialog3
        confirm.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "已打入冷宫" })
        // The server stores role id "1" in the user's coldPalace set after the confirm.
        assertTrue(server.user(uid).coldPalace.contains("1"))

        a.binding.sleep.performClick()
        // The sleep action starts SleepActivity; nextStarted returns the intent the page launched.
        assertEquals(SleepActivity::class.java.name, TestSupport.nextStarted()!!.component!!.className)
    }

    @Test
    fun unlockByCoinByAdAndCoinShort() {
        val (uid, a) = open()
        server.user(uid).coins = 100
        val pillow = "林小雨靠在你肩上：今天也辛苦啦。"
        assertTrue(runUntil { greeting(a).startsWith("林小雨：") })

        unlockDialog(a).findViewById<View>(R.id.payCoin).performClick()
        assertTrue(runUntil { greeting(a) == pillow })
        // The balance goes from 100 to 90, so one coin unlock costs 10 with the test server's
        // prices.
        assertEquals(90L, server.coins(uid))
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)

        unlockDialog(a).findViewById<View>(R.id.lookAds).performClick()
        assertTrue(runUntil { !ShadowDialog.getLatestDialog().isShowing })
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_HAREM_GAME_UNLOCK.value, "reward") == 1 })
        // The ad path records one reward and leaves the balance at 90.
        assertEquals(90L, server.coins(uid))

        server.user(uid).coins = 0
        val short = unlockDialog(a)
        short.findViewById<View>(R.id.payCoin).performClick()
        // With 0 coins, payCoin shows the shortage toast and opens the currency page instead of
        // unlocking.
        assertEquals("心动币不足，请先充值", ShadowToast.getTextOfLatestToast())
        assertEquals(CurrencyActivity::class.java.name, TestSupport.nextStarted()!!.component!!.className)
        // Closing the unused unlock forces an interstitial and frees the session for a new dialog.
        short.findViewById<View>(R.id.close).performClick()
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") == 1 })
        // Checking identity with !== proves a new dialog instance is created after the close.
        assertTrue(unlockDialog(a) !== short)
    }

    @Test
    fun roleJoinedOnRolePageGreetsOnHaremPage() {
        val uid = TestSupport.login("harem-" + UUID.randomUUID())
        TestSupport.initAds()
        // Role id "2" is passed as the page's aiAdConfigId extra; the same intent is reused to
        // reopen the page.
        val page = Intent(RuntimeEnvironment.getApplication(), RoleCenterActivity::class.java).putExtra("aiAdConfigId", "2")
        (TestSupport.launch(page) as RoleCenterActivity).binding.haremJoin.performClick()
        assertTrue(runUntil { server.user(uid).harem.contains("2") })
        val again = TestSupport.launch(page) as RoleCenterActivity
        // On reopening, the join button shows the joined label and is disabled, which the page
        // learns from the server.
        assertTrue(runUntil { again.binding.haremJoin.text.toString() == "已在后宫" && !again.binding.haremJoin.isEnabled })

        val a = TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), HaremGameListActivity::class.java)) as HaremGameListActivity
        assertTrue(runUntil { greeting(a) == "苏晴：陛下，今晚想做些什么？" })
        // The greeting for the newly joined role is requested from the script generate endpoint.
        assertTrue(server.requests.contains("POST /content/aiScript/generate"))
    }
}
