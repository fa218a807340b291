/*
 * Checks how the launcher screen routes a start: which server requests it sends, in what order,
 * and which screen it starts next. Each test first waits for a stored device id and then sets a
 * fresh one, so the server sees a new device. start() launches the splash, waits for the next
 * intent and returns only the requests made during that launch. Tests cover a first login, reuse
 * and replacement of a stored token, offline retries and binding a clipboard invite code. They
 * also cover the front-ad screen, including a recreate that must leave one page and one login.
 */
package com.quamenix.tools.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.cssky.splash.fragment.SplashFragment
import com.quamenix.tools.App
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.DeviceIDManager
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.model.remote.user.UserInfoData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        // App.userInfo is shared across tests; resetting it keeps one test's user out of the next.
        App.userInfo = UserInfoData()
    }

    /**
     * Index of the first request ending in the given endpoint, or -1 if none; comparing indexes
     * checks the order of calls.
     */
    private fun List<String>.at(path: String) = indexOfFirst { it.endsWith("/$path") }
    private fun Intent.screen() = component!!.className.substringAfterLast('.')

    /** A device the server has not seen (replaces the stand-in SDK's id once that has arrived). */
    private fun newDevice() {
        runUntil(3_000) { SpUtil.getStringOrEmpty(app, "BOX_ID").isNotEmpty() }
        // The nanoTime suffix gives each call an id the server has not seen.
        DeviceIDManager.boxId = "dev" + System.nanoTime()
    }

    /** Launches the launcher screen until it routes on: the requests it made and the screen it started. */
    private fun start(): Pair<List<String>, Intent> {
        // Request count before launch; drop(before) keeps only this launch's requests.
        val before = server.requests.size
        val splash = TestSupport.launch(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN))
        var next: Intent? = null
        // next is assigned inside the condition so the started intent outlives the wait.
        assertTrue(runUntil(20_000) { next = TestSupport.nextStarted(); next != null })
        assertTrue(splash.isFinishing)
        runUntil(1_500) { false } // requests sent beside the one that routed (openApp, configs) land
        return server.requests.drop(before) to next!!
    }

    @Test
    fun freshStartLogsInLoadsUserAndOpensFrontAds() {
        newDevice()
        val (req, next) = start()
        assertEquals("SplashAdsActivity", next.screen())
        assertTrue(next.getBooleanExtra("initAllConfigSuccess", false))
        val chain = listOf("system/getAllConfiguration", "user/loginByIdentity", "user/findUserInfo").map { req.at(it) }
        // The configuration call must be found and the three indexes ascending; a missing later
        // call gives -1, which sorts first, e.g. [0, 2, -1] becomes [-1, 0, 2] and the equality
        // fails.
        assertTrue(req.toString(), chain[0] >= 0 && chain == chain.sorted())
        listOf("system/openApp", "content/unlock/config/getAll", "content/aiIntimacy/getAiIntimacy")
            .forEach { assertTrue(it, req.at(it) >= 0) }
        // A first start has no token, so validation must not be called.
        assertEquals(-1, req.at("user/loginValid"))
        // The stored token must resolve on the server to the user the app loaded.
        assertEquals(App.userInfo.id, server.state.userByToken(SpUtil.getString(app, "TOKEN"))!!.id)
    }

    @Test
    fun storedTokenIsValidatedAndAStaleOneReplacedRoutingByRiskAndGuidance() {
        newDevice()
        start()
        // Marks the user from the first start with risk level 1; the next start is expected to
        // route to the first guidance screen.
        server.user(App.userInfo.id).riskLevel = 1
        val (req, next) = start()
        // The token from the first start is validated before user info is loaded, and no new login
        // is sent.
        assertTrue(req.toString(), req.at("user/loginValid") in 0 until req.at("user/findUserInfo"))
        assertEquals(-1, req.at("user/loginByIdentity"))
        assertEquals("GuidanceActivity1", next.screen())

        // A token the server does not know, plus GUIDANCE set to 1: validation must come before a
        // fresh login, a new token must be stored, and the route goes to the main screen.
        SpUtil.putString(app, "TOKEN", "stale")
        SpUtil.putInt(app, "GUIDANCE", 1)
        val (req2, next2) = start()
        assertTrue(req2.toString(), req2.at("user/loginValid") in 0 until req2.at("user/loginByIdentity"))
        assertNotEquals("stale", SpUtil.getString(app, "TOKEN"))
        assertEquals("MainActivity", next2.screen())
    }

    @Test
    fun offlineStartWarnsAndRetriesFiveTimesBeforeGoingOn() {
        newDevice()
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        TestSupport.launch(Intent(app, SplashActivity::class.java))
        assertTrue(runUntil(20_000) { ShadowToast.getTextOfLatestToast() == "网络未连接" })
        val looper = shadowOf(Looper.getMainLooper())
        // Idles the main looper 9,900 ms, with nothing started yet; 200 ms more, 10,100 ms in all,
        // must start the ads screen.
        looper.idleFor(Duration.ofMillis(9_900))
        assertNull(TestSupport.nextStarted())
        looper.idleFor(Duration.ofMillis(200))
        assertEquals("SplashAdsActivity", TestSupport.nextStarted()?.screen())
    }

    @Test
    fun clipboardInviteCodeIsBoundOnce() {
        val inviter = TestSupport.newUser()
        val code = server.user(inviter).inviteCode
        // Clears the stored token so the next start does not reuse the inviter's session.
        SpUtil.remove(app, "TOKEN")
        // The code is padded with a space and a newline; the stored value checked below must be
        // the bare code.
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("c", " $code\n"))
        newDevice()
        start()
        assertTrue(runUntil { SpUtil.getString(app, "clipboard_invite_code") == code })
        assertEquals(inviter, server.user(App.userInfo.id).invitedBy)
        // A second start must not send inviteBind again once the code is stored.
        assertEquals(-1, start().first.at("user/inviteBind"))
    }

    @Test
    fun frontAdsAreWatchedToTheEndThenRouteOn() {
        newDevice()
        // Launches the intent the splash started, which is the front-ad screen.
        val ads = TestSupport.launch(start().second)
        val uid = App.userInfo.id
        assertTrue(runUntil { TestSupport.nextStarted()?.screen() == "GuidanceActivity1" })
        assertTrue(ads.isFinishing)
        // One pass records three reward records for the first-rewarded trigger and sets the watch
        // counter to 1.
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_FIRST_REWARDED.value, "reward") == 3 })
        assertEquals(1, SpUtil.getInt(app, "KEY_USER_LOOK_COUNT", 0))

        // Opened before the configuration loaded: the page loads it and logs in itself.
        SpUtil.remove(app, "TOKEN")
        SpUtil.putInt(app, "GUIDANCE", 1)
        val before = server.requests.size
        TestSupport.launch(Intent(app, SplashAdsActivity::class.java))
        assertTrue(runUntil { TestSupport.nextStarted()?.screen() == "MainActivity" })
        val req = server.requests.drop(before)
        assertTrue(req.toString(), req.at("system/getAllConfiguration") in 0 until req.at("user/login"))
        // This second visit raises the watch counter from 1 to 2.
        assertEquals(2, SpUtil.getInt(app, "KEY_USER_LOOK_COUNT", 0))

        // Resumed again before the configuration came, then recreated: one page, one login.
        SpUtil.remove(app, "TOKEN")
        val from = server.requests.size
        // The server answers only after the second resume.
        val ctl = synchronized(server.state) { Robolectric.buildActivity(SplashAdsActivity::class.java).setup().pause().resume() }
        val pages = { ctl.get().supportFragmentManager.fragments.filterIsInstance<SplashFragment>().size }
        // Two configuration requests, one per resume, and at least one splash page must exist
        // before recreate.
        assertTrue(runUntil { server.requests.drop(from).count { it.endsWith("/system/getAllConfiguration") } == 2 && pages() > 0 })
        ctl.recreate()
        assertTrue(runUntil { TestSupport.nextStarted()?.screen() == "MainActivity" })
        runUntil(1_500) { false }
        // After recreate there must be one splash fragment and one login request, not one per
        // resume.
        assertEquals(1, pages())
        assertEquals(1, server.requests.drop(from).count { it.endsWith("/user/login") })
    }
}
