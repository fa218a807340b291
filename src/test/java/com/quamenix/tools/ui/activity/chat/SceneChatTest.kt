/*
 * Robolectric tests for the two-role and three-role scene chat pages, run against the in-process
 * test server. Each test launches a page with a MultiSceneData under the "SceneData" extra and
 * keeps sending a message until the server opens a lock dialog. It then clicks that dialog's ad or
 * coin button and waits for the server's ad-unlock events for the user. The final assertion checks
 * those events in the order they were recorded. Because the unlock count passed to
 * sendUntilAndClick is cumulative, the calls within a test must stay in the shown order.
 */
package com.quamenix.tools.ui.activity.chat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.data.model.remote.square.MultiSceneData.Chat
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.ui.dialog.ChatUnlockDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SceneChatTest {
    private val server = TestSupport.server

    /**
     * Logs in a user with a random id so server-side state from other tests cannot match, then
     * starts cls with the scene attached. The activity comes back untyped, so callers cast it to
     * the page class.
     */
    private fun launch(cls: Class<*>, scene: MultiSceneData): Pair<String, Any> {
        val uid = TestSupport.login("scene-" + UUID.randomUUID())
        return uid to TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), cls).putExtra("SceneData", scene))
    }

    /**
     * Reads the newest message row. This needs at least one child and a TextView as the last
     * child; on an empty list getChildAt(-1) gives null and the cast throws.
     */
    private fun lastText(list: ViewGroup) = (list.getChildAt(list.childCount - 1) as TextView).text.toString()

    /**
     * Returns the most recently recorded dialog of type T that is still showing, so dismissed
     * dialogs of the same type are skipped.
     */
    private inline fun <reified T : Dialog> shown(): T? =
        ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

    /** Sends until the server's lock opens a [T], clicks its ad button [button] and waits for unlock record [n]. */
    private inline fun <reified T : Dialog> sendUntilAndClick(input: EditText, send: View, list: ViewGroup, button: Int, uid: String, n: Int) {
        // Makes up to eight attempts. Each send ends either in an ordinary reply, which carries
        // the fixed closing phrase, or in the lock dialog; if eight sends never open T, the
        // AssertionError below is thrown.
        repeat(8) {
            input.setText("在吗")
            send.performClick()
            // The wait ends on whichever comes first, the dialog or the reply, so a plain reply
            // moves on to the next attempt.
            runUntil { shown<T>() != null || lastText(list).endsWith("再和我多聊聊吧。") }
            shown<T>()?.let {
                assertTrue(it.findViewById<View>(button).performClick())
                // n is the user's total number of unlock events so far, not the number added by
                // this call. If the count is already n, the wait passes at once.
                assertTrue(runUntil { unlocks(uid).size == n })
                // Because the function is inline, this return leaves sendUntilAndClick itself, not
                // just the let or repeat lambda.
                return
            }
        }
        throw AssertionError("no ${T::class.simpleName}")
    }

    /** The server's ad-unlock records of [uid]: scene → role ids. */
    private fun unlocks(uid: String) = synchronized(server.state) {
        // Keeps the user's events in recorded order as (scene, aiAdConfigId) pairs; callers
        // compare whole lists, so order matters.
        server.state.events.filter { it["userId"].asString == uid }.map { it["scene"].asString to it["aiAdConfigId"].asString }
    }

    @Test
    fun twoChatRepliesAndUnlocksItsRole() {
        // The scene has a single Chat role, id 3, which is the id expected in every unlock event
        // below.
        val (uid, a) = launch(TwoChatActivity::class.java, MultiSceneData(2, "office2", "加班夜", listOf(Chat(3, "夏沫"))))
        val b = (a as TwoChatActivity).binding
        // The second message goes before the first reply lands: both replies stay.
        for (text in listOf("你好", "早")) { b.etInput.setText(text); b.send.performClick() }
        val replies = listOf("你好", "早").map { "夏沫：我是夏沫，你刚才说「$it」，我记住啦，再和我多聊聊吧。" }
        // containsAll checks that both replies arrived but not their order.
        assertTrue(runUntil { (0 until b.messageList.childCount).map { (b.messageList.getChildAt(it) as TextView).text.toString() }.containsAll(replies) })
        sendUntilAndClick<TipDialog2>(b.etInput, b.send, b.messageList, R.id.button, uid, 1)
        // 610: pay coins; the page stays after the payment.
        sendUntilAndClick<ChatUnlockDialog>(b.etInput, b.send, b.messageList, R.id.button2, uid, 1)
        val grid = shown<PurchaseCurrencyDialog>()!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(runUntil { grid.childCount > 0 })
        grid.getChildAt(0).findViewById<View>(R.id.tv_price).performClick()
        // Hands the started payment intent back to the page as RESULT_OK, as if the payment
        // finished.
        shadowOf(a).receiveResult(TestSupport.nextStarted()!!, Activity.RESULT_OK, Intent())
        // A condition that never holds makes runUntil wait out its limit, giving the page time to
        // react before the isFinishing check.
        runUntil(500) { false }
        assertFalse(a.isFinishing)
        sendUntilAndClick<ChatUnlockDialog>(b.etInput, b.send, b.messageList, R.id.button1, uid, 2)
        // 611: unlock again.
        sendUntilAndClick<TipDialog2>(b.etInput, b.send, b.messageList, R.id.button, uid, 3)
        // On the two-role page the recorded scenes carry the "_double" suffix, and every event
        // names role 3.
        assertEquals(listOf("unlock_double" to "3", "continue_double" to "3", "unlock_double" to "3"), unlocks(uid))
    }

    @Test
    fun thereChatUnlocksBothRoles() {
        val scene = MultiSceneData(1, "party3", "周末派对", listOf(Chat(1, "林小雨"), Chat(2, "苏晴")))
        val (uid, a) = launch(ThereChatActivity::class.java, scene)
        val b = (a as ThereChatActivity).binding
        // Closing a dialog leaves the page open.
        sendUntilAndClick<TipDialog2>(b.etInput, b.send, b.messageList, R.id.close, uid, 0)
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") > 0 })
        assertFalse(a.isFinishing)
        sendUntilAndClick<TipDialog2>(b.etInput, b.send, b.messageList, R.id.button, uid, 1)
        sendUntilAndClick<ChatUnlockDialog>(b.etInput, b.send, b.messageList, R.id.button1, uid, 2)
        assertEquals(listOf("unlock_triple" to "1,2", "continue_triple" to "1,2"), unlocks(uid))
    }
}
