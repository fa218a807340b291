package com.quamenix.tools

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Lets the answers of the last test's requests land before the next test is set up. An answer resumes the
 * app on the main looper; Robolectric runs the main looper while it sets up the next test, before the new
 * application exists, and the old screen's work then fails there (text layout asks for the application).
 * So each setup first waits, at most five seconds, until the backend stand-in has been quiet for a moment;
 * the setup then clears what was posted.
 */
class SettleBeforeSetup : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val end = System.currentTimeMillis() + 5_000
        while (!TestSupport.server.quietFor(200) && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
