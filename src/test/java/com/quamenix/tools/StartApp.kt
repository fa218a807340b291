package com.quamenix.tools

import android.content.Intent
import com.quamenix.tools.ui.activity.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity, drives the
 * main looper and follows each screen the app starts, printing it, until the app settles.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = TestSupport.server
        println("server: ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(app, SplashActivity::class.java)
            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val reached = mutableListOf<String>()
        while (intent != null && reached.size < 6) {
            val activity = TestSupport.launch(intent)
            val name = activity.javaClass.simpleName
            reached += name
            println("screen: $name")
            intent = null
            TestSupport.runUntil(20_000) {
                intent = TestSupport.nextStarted()
                intent != null || name == "MainActivity" && server.requests.size > 0
            }
        }
        println("screens: ${reached.joinToString(" -> ")}")
        println("requests served: ${server.requests.size}")
        assertTrue(reached.first() == "SplashActivity" && reached.size > 1)
    }
}
