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

    /**
     * Logs in through the app's own SplashViewModel (token, configs, user info) as the user of device
     * [boxId] (the stand-in SDK's device id when null) and starts the ad SDK; returns the user id.
     */
    fun login(boxId: String? = null): String {
        server // started before the first request: the app's Retrofit keeps the base URL it first saw
        runUntil(3_000) { com.quamenix.tools.common.DeviceIDManager.boxId != null }
        if (boxId != null) com.quamenix.tools.common.DeviceIDManager.boxId = boxId
        val vm = App.loginViewModel
        App.userInfo = com.quamenix.tools.data.model.remote.user.UserInfoData()
        com.quamenix.tools.common.utils.SpUtil.putString(App.instance, "TOKEN", "")
        vm.login("")
        runUntil { com.quamenix.tools.common.utils.SpUtil.getStringOrEmpty(App.instance, "TOKEN").isNotEmpty() }
        val uid = server.state.userByToken(com.quamenix.tools.common.utils.SpUtil.getStringOrEmpty(App.instance, "TOKEN"))?.id
        vm.findUserInfo(); vm.loadAllConfiguration(); vm.unlockConfigGetAll(); vm.getAiIntimacy()
        var adReady = false
        App.instance.initADSDK { adReady = true }
        runUntil {
            adReady && App.userInfo.id == uid && com.quamenix.tools.config.AppDataManager.unlockConfigList.isNotEmpty() &&
                com.quamenix.tools.config.AppDataManager.intimacyConfig != null
        }
        return App.userInfo.id
    }

    /** Starts the ad SDK stand-in as the splash does (ads load only after it). */
    fun initAds() {
        App.instance.initADSDK {}
        runUntil { com.cssky.adadapter.AdSdk.isInitialized }
    }

    /** How many ad records of user [uid] the server holds for [trigger] and [behavior] ("reward", "close", …). */
    fun adRecords(uid: String, trigger: String, behavior: String): Int = server.adRecords.count {
        it.get("userId")?.asString == uid && it.get("triggerPoint")?.asString == trigger && it.get("adBehavior")?.asString == behavior
    }

    /** Logs in a brand-new user (own coins, orders, flows); the shared device id is left as it was. */
    fun newUser(): String {
        runUntil(3_000) { com.quamenix.tools.common.DeviceIDManager.boxId != null }
        val old = com.quamenix.tools.common.DeviceIDManager.boxId
        return login("u" + System.nanoTime()).also { com.quamenix.tools.common.DeviceIDManager.boxId = old }
    }

    /** Opens home with the first-enter gift already seen (a gift dialog left open would block later gift tests). */
    fun home(): com.quamenix.tools.ui.activity.MainActivity {
        com.quamenix.tools.common.utils.SpUtil.putBoolean(App.instance, "key_new_user_gift_shown", true)
        val main = launch(Intent(App.instance, com.quamenix.tools.ui.activity.MainActivity::class.java))
        while (nextStarted() != null) Unit
        return main as com.quamenix.tools.ui.activity.MainActivity
    }

    /** The item view at [i] of [rv], scrolled into view and laid out. */
    fun item(rv: androidx.recyclerview.widget.RecyclerView, i: Int): android.view.View {
        rv.scrollToPosition(i)
        runUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Whether the latest toast becomes [text]. */
    fun toasted(text: String) = runUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == text }

    /** The latest dialog of type [T] that is still showing, or null. */
    inline fun <reified T : android.app.Dialog> shown(): T? =
        org.robolectric.shadows.ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T?

    /** Makes user [uid] (VIP or not) on the server and in the app, after letting in-flight user-info answers land. */
    fun setVip(uid: String, vip: Int) {
        server.user(uid).vip = vip
        runUntil(800) { false }
        App.userInfo = App.userInfo.copy(vip = vip)
    }
}
