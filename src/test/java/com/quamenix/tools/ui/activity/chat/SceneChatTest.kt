package com.quamenix.tools.ui.activity.chat

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.data.model.remote.square.MultiSceneData.Chat
import com.quamenix.tools.ui.dialog.ChatUnlockDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SceneChatTest {
    private val server = TestSupport.server

    private fun launch(cls: Class<*>, scene: MultiSceneData): Pair<String, Any> {
        val uid = TestSupport.login("scene-" + UUID.randomUUID())
        return uid to TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), cls).putExtra("SceneData", scene))
    }

    private fun lastText(list: ViewGroup) = (list.getChildAt(list.childCount - 1) as TextView).text.toString()

    private inline fun <reified T : Dialog> shown(): T? =
        ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

    /** Sends until the server's lock opens a [T], clicks its ad button [button] and waits for unlock record [n]. */
    private inline fun <reified T : Dialog> sendUntilAndClick(input: EditText, send: View, list: ViewGroup, button: Int, uid: String, n: Int) {
        repeat(8) {
            input.setText("在吗")
            send.performClick()
            runUntil { shown<T>() != null || lastText(list).endsWith("再和我多聊聊吧。") }
            shown<T>()?.let {
                assertTrue(it.findViewById<View>(button).performClick())
                assertTrue(runUntil { unlocks(uid).size == n })
                return
            }
        }
        throw AssertionError("no ${T::class.simpleName}")
    }

    /** The server's ad-unlock records of [uid]: scene → role ids. */
    private fun unlocks(uid: String) = synchronized(server.state) {
        server.state.events.filter { it["userId"].asString == uid }.map { it["scene"].asString to it["aiAdConfigId"].asString }
    }

    @Test
    fun twoChatRepliesAndUnlocksItsRole() {
        val (uid, a) = launch(TwoChatActivity::class.java, MultiSceneData(2, "office2", "加班夜", listOf(Chat(3, "夏沫"))))
        val b = (a as TwoChatActivity).binding
        b.etInput.setText("你好")
        b.send.performClick()
        assertTrue(runUntil { lastText(b.messageList) == "夏沫：我是夏沫，你刚才说「你好」，我记住啦，再和我多聊聊吧。" })
        sendUntilAndClick<TipDialog2>(b.etInput, b.send, b.messageList, R.id.button, uid, 1)
        sendUntilAndClick<ChatUnlockDialog>(b.etInput, b.send, b.messageList, R.id.button1, uid, 2)
        assertEquals(listOf("unlock_double" to "3", "continue_double" to "3"), unlocks(uid))
    }

    @Test
    fun thereChatUnlocksBothRoles() {
        val scene = MultiSceneData(1, "party3", "周末派对", listOf(Chat(1, "林小雨"), Chat(2, "苏晴")))
        val (uid, a) = launch(ThereChatActivity::class.java, scene)
        val b = (a as ThereChatActivity).binding
        sendUntilAndClick<TipDialog2>(b.etInput, b.send, b.messageList, R.id.button, uid, 1)
        sendUntilAndClick<ChatUnlockDialog>(b.etInput, b.send, b.messageList, R.id.button1, uid, 2)
        assertEquals(listOf("unlock_triple" to "1,2", "continue_triple" to "1,2"), unlocks(uid))
    }
}
