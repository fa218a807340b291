/*
 * Drives the main chat screen for role "2" with a freshly logged-in user against the test server.
 * It checks replies, intimacy, the unlock dialogs, chat mode, transfers, persona and voice
 * playback. open() logs in a random user and launches the page. sendUntil sends the same message
 * again and again, waiting each time for the wanted dialog or the full streamed reply. click
 * asserts that a listener handled the tap, and events filters server events by user and scene
 * under the state lock.
 */
package com.quamenix.tools.ui.activity.chat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.ArrearsNoticeDialog
import com.quamenix.tools.ui.dialog.ChatUnlockDialog
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.quamenix.tools.ui.dialog.TipDialog2
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.ui.dialog.chat.IntimacyExplanationDialog
import com.quamenix.tools.ui.dialog.chat.LoveRecordCardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MainChatTest {
    private val server = TestSupport.server
    private lateinit var uid: String

    private fun open(): MainChatActivity {
        // A random login name gives each test its own user on the server.
        uid = TestSupport.login("mainchat-" + UUID.randomUUID())
        val intent = Intent(RuntimeEnvironment.getApplication(), MainChatActivity::class.java).putExtra("aiAdConfigId", "2")
        return TestSupport.launch(intent) as MainChatActivity
    }

    /**
     * Text of the last row, or "null" when the list is empty, since toString is called on the
     * null-safe result.
     */
    private fun lastText(a: MainChatActivity) =
        (a.binding.messageList.getChildAt(a.binding.messageList.childCount - 1) as TextView?)?.text.toString()

    /** The next activity the page starts, once its unlock has landed. */
    private fun started(): Intent {
        var next: Intent? = null
        // Assigns the intent inside the condition so the value seen when the wait ends is
        // returned.
        assertTrue(runUntil { TestSupport.nextStarted()?.also { next = it } != null })
        return next!!
    }

    /**
     * performClick returns true only when a click listener ran, so a view with no handler fails
     * the test.
     */
    private fun click(d: Dialog, id: Int) = assertTrue(d.findViewById<View>(id).performClick())

    private fun events(scene: String) = synchronized(server.state) {
        server.state.events.filter { it["userId"].asString == uid && it["scene"].asString == scene }
    }

    /** Sends messages (each reply streamed to its end) until the server's lock opens a [T]. */
    private inline fun <reified T : Dialog> sendUntil(a: MainChatActivity): T {
        // Up to five sends; each waits for either the dialog or the complete echo reply, then
        // returns the dialog if one is showing.
        repeat(5) {
            a.binding.etInput.setText("在吗")
            a.binding.send.performClick()
            runUntil { shown<T>() != null || lastText(a) == "我是苏晴，你刚才说「在吗」，我记住啦，再和我多聊聊吧。" }
            shown<T>()?.let { return it }
        }
        // Five sends without the dialog fail the test.
        throw AssertionError("no ${T::class.simpleName}")
    }

    /**
     * The latest matching dialog that is still showing, so dismissed dialogs from earlier steps
     * are ignored.
     */
    private inline fun <reified T : Dialog> shown(): T? =
        ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

    @Test
    fun replyStreamsInAndLockCodesLeadThroughTheUnlockDialogs() {
        val a = open()
        assertTrue(runUntil { a.binding.roleName.text == "苏晴" })
        a.binding.etInput.setText("你好")
        a.binding.send.performClick()
        assertTrue(runUntil { lastText(a) == "我是苏晴，你刚才说「你好」，我记住啦，再和我多聊聊吧。" })
        // One exchange puts intimacy at 5.
        assertTrue(runUntil { a.binding.intimacy.text == "亲密度 5" })
        // 608: first unlock by ad; the refused message gets the server's word and no reply bubble.
        val lock = sendUntil<TipDialog2>(a)
        assertEquals("免费聊天次数已用完，解锁后继续聊天", ShadowToast.getTextOfLatestToast())
        assertEquals("在吗", lastText(a))
        click(lock, R.id.button)
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "解锁成功，继续聊天吧" })
        // The ad unlock is recorded once as an unlock_chat event for this user.
        assertEquals(1, events("unlock_chat").size)
        // 610: coins, then close (non-VIP → VIP notice → interstitial), then continue by ad.
        click(sendUntil<ChatUnlockDialog>(a), R.id.button2)
        // The coins button opens the purchase dialog, which is dismissed so the next send can show
        // the lock again.
        assertNotNull(shown<PurchaseCurrencyDialog>())
        shown<PurchaseCurrencyDialog>()!!.dismiss()
        click(sendUntil<ChatUnlockDialog>(a), R.id.close)
        // Counts close interstitial records for all users before the close chain, so the check
        // below needs only an increase.
        val inters = server.adRecords.count { it["triggerPoint"].asString == AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value }
        click(shown<ArrearsNoticeDialog>()!!, R.id.close)
        assertTrue(runUntil { server.adRecords.count { it["triggerPoint"].asString == AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value } > inters })
        click(sendUntil<ChatUnlockDialog>(a), R.id.button1)
        assertTrue(runUntil { events("continue_chat").size == 1 })
        // The continue event carries the role id.
        assertEquals("2", events("continue_chat")[0]["aiAdConfigId"].asString)
        // 611 after the continued messages run out: unlock again.
        click(sendUntil<TipDialog2>(a), R.id.button)
        assertTrue(runUntil { events("unlock_chat").size == 2 })
    }

    @Test
    fun intimacyLoveRecordChatModeAndTransfer() {
        val a = open()
        val before = server.state.intimacyOf(uid, "2")
        a.binding.intimacy.performClick()
        click(shown<IntimacyExplanationDialog>()!!, R.id.lookAds)
        // Watching the ad raises intimacy by 20; the label ends in the new total, e.g. 5 before
        // gives " 25".
        assertTrue(runUntil { a.binding.intimacy.text.endsWith(" ${before + 20}") })
        assertEquals(before + 20, server.state.intimacyOf(uid, "2"))

        a.binding.loveRecord.performClick()
        assertTrue(runUntil { shown<LoveRecordCardDialog>() != null })
        assertEquals("与苏晴的恋爱记录\n亲密度：${before + 20}",
            shown<LoveRecordCardDialog>()!!.findViewById<TextView>(R.id.content).text.toString())

        a.binding.chatMode.performClick()
        // Item 1 of the mode list needs membership, so the tip leads to the membership page; item
        // 0 is then chosen and, once confirmed, stored as mode 0 for role "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        click(shown<TipDialog3>()!!, R.id.button)
        assertEquals(VipNewActivity::class.java.name, TestSupport.nextStarted()?.component?.className)
        a.binding.chatMode.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        click(shown<TipDialog3>()!!, R.id.button)
        assertTrue(runUntil { server.user(uid).chatModes["2"] == 0 })

        // The typed 66 becomes the transfer amount, shown as ¥66.0 in both the sent row, second to
        // last, and the reply.
        a.binding.etInput.setText("66")
        a.binding.transfer.performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() != null })
        click(shown<GlobalUnlockDialog>()!!, R.id.lookAds)
        assertTrue(runUntil { lastText(a) == "收到你的转账 ¥66.0（送你的小心意），谢谢你，我会好好珍惜的。" })
        assertEquals("转账 ¥66.0：送你的小心意", (a.binding.messageList.getChildAt(a.binding.messageList.childCount - 2) as TextView).text)

        // Persona: a saved persona comes back with the role's detail, so the next open edits it.
        a.binding.persona.performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() != null })
        click(shown<GlobalUnlockDialog>()!!, R.id.lookAds)
        val first = started()
        val page = TestSupport.launch(first) as PersonaSettingActivity
        assertEquals("新建人设", page.binding.title.text.toString())
        page.binding.etDescription.setText("爱猫的程序员")
        page.binding.btnSave.performClick()
        assertTrue(runUntil { page.isFinishing })
        // Hands RESULT_OK for the first intent back to the chat page, after which its role detail
        // must carry the saved description.
        shadowOf(a).receiveResult(first, Activity.RESULT_OK, Intent())
        assertTrue(runUntil { a.viewModel.characterDetailResult.value?.personaMask?.description == "爱猫的程序员" })
        a.binding.persona.performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() != null })
        click(shown<GlobalUnlockDialog>()!!, R.id.lookAds)
        val again = TestSupport.launch(started()) as PersonaSettingActivity
        assertEquals("编辑人设" to "爱猫的程序员", again.binding.title.text.toString() to again.binding.etDescription.text.toString())
    }

    @Test
    fun replyTapPlaysItsVoiceAndATapWhilePlayingStops() {
        // Every media source reports a 60,000 ms duration, so playback is still running when the
        // reply is tapped again.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val a = open()
        a.binding.etInput.setText("你好")
        a.binding.send.performClick()
        Thread.sleep(1_000) // the whole stream is in before the page runs: its posted chunks land after the end
        assertTrue(runUntil { lastText(a) == "我是苏晴，你刚才说「你好」，我记住啦，再和我多聊聊吧。" })
        val reply = a.binding.messageList.getChildAt(a.binding.messageList.childCount - 1)
        fun tts() = server.requests.count { it == "POST /chat/tts" }
        // A reply plays its own record when its tag is set and the latest TTS file URL ends in
        // tts/<tag>.mp3.
        fun playsOwnRecord(v: View) = v.tag != null && a.viewModel.chatTtsResult.value?.fileUrl?.endsWith("tts/${v.tag}.mp3") == true
        val before = tts()
        reply.performClick() // not VIP: a reward ad first
        assertTrue(runUntil { tts() == before + 1 && TestSupport.adRecords(uid, AdTrigger.AI_AGAIN_LOOK.value, "reward") == 1 })
        assertTrue(runUntil { playsOwnRecord(reply) })
        // Short pause; the tap that follows, while playback runs, must stop it without a new TTS
        // request.
        runUntil(300) { false }
        reply.performClick()
        runUntil(300) { false }
        assertEquals(before + 1, tts())
        // A third tap, after stopping, requests TTS again.
        reply.performClick()
        assertTrue(runUntil { tts() == before + 2 })

        // A transfer's reply plays like any other, after its own reward ad.
        a.binding.transfer.performClick()
        assertTrue(runUntil { shown<GlobalUnlockDialog>() != null })
        click(shown<GlobalUnlockDialog>()!!, R.id.lookAds)
        assertTrue(runUntil { lastText(a).startsWith("收到你的转账 ¥52.0") })
        val transferReply = a.binding.messageList.getChildAt(a.binding.messageList.childCount - 1)
        // Reward ads counted before the tap; the transfer reply must add one more.
        val ads = TestSupport.adRecords(uid, AdTrigger.AI_AGAIN_LOOK.value, "reward")
        transferReply.performClick()
        assertTrue(runUntil { tts() == before + 3 && TestSupport.adRecords(uid, AdTrigger.AI_AGAIN_LOOK.value, "reward") == ads + 1 })
        assertTrue(runUntil { playsOwnRecord(transferReply) })
    }
}
