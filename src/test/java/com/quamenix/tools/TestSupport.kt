package com.quamenix.tools

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.quamenix.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the app against the backend stand-in: drives the main looper and follows started activities. */
object TestSupport {
    val server: StubServer get() = StubServer.shared()

    /** Advances the main looper in small steps (real time passes too, for the server) until [done]. */
    fun runUntil(timeoutMs: Long = 15_000, stepMs: Long = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (done()) return true
            Thread.sleep(stepMs)
        }
        return done()
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Creates, starts and resumes the activity [intent] names, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
