/*
 * UI tests of AdventureActivity against the shared server: the stage status and countdown, the
 * fold-out rules panel, and the team picker in AdventrueAddRoleDialog. open logs in a fresh user
 * every time, so the intimacy and team state one test builds never reaches another. Virtual time
 * only moves when the test idles the main Looper, so the countdown and the fold animation advance
 * on demand.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.data.repository.ContentRepository
import com.quamenix.tools.ui.dialog.AdventrueAddRoleDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AdventureTest {
    private fun open(): AdventureActivity {
        TestSupport.login("adventure-" + UUID.randomUUID())
        return TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), AdventureActivity::class.java)) as AdventureActivity
    }

    /**
     * Counts status requests, so the test can see the single refresh made when the countdown ends.
     */
    private fun statusCalls() = TestSupport.server.requests.count { it == "POST /content/adventure/status" }

    @Test
    fun countdownTicksToNextStageAndRefreshesStatusWhenItEnds() {
        val a = open()
        assertTrue(runUntil { a.binding.stages.text == "出发：可领取\n森林：进行中\n城堡：进行中" })
        // A freshly loaded countdown reads 30:00 or a few seconds under, depending on how long
        // loading took.
        assertTrue(a.binding.tvCountdown.text.matches(Regex("00:(29:5\\d|30:00)")))
        val calls = statusCalls()
        // Idling 30 virtual minutes runs the countdown to zero, which must trigger exactly one
        // more status call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertTrue(runUntil { statusCalls() == calls + 1 })
    }

    @Test
    fun rulesFoldOutAndBack() {
        val a = open()
        // One second of idling lets the fold animation finish, so the height and rotation hold
        // their end values.
        val step = { a.binding.foldBtn.performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        step()
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.binding.foldRoot.layoutParams.height)
        assertEquals(180f, a.binding.foldBtn.rotation)
        step()
        assertEquals(0, a.binding.foldRoot.layoutParams.height)
        assertEquals(0f, a.binding.foldBtn.rotation)
    }

    @Test
    fun addRoleDialogTeamRules() {
        val a = open()
        a.binding.addRole.performClick()
        var d = ShadowDialog.getLatestDialog() as AdventrueAddRoleDialog
        // A new user has no partners, so the empty tip shows. The friend tab then shows its empty
        // layout, and confirm becomes an invite button.
        assertTrue(runUntil { d.findViewById<View>(R.id.roleEmptyTip).visibility == View.VISIBLE })
        d.findViewById<View>(R.id.friend_iv).performClick()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.empty_ll).visibility)
        val confirm = d.findViewById<TextView>(R.id.btnConfirm)
        assertEquals("立即邀请", confirm.text)
        confirm.performClick()
        assertEquals(InviteActivity::class.java.name, TestSupport.nextStarted()?.component?.className)

        // Adding chat intimacy with four characters makes them partners, so the list reopens with
        // four rows.
        runBlocking { listOf("1", "2", "3", "4").forEach { ContentRepository().aiIntimacyAdd(it, "chat") } }
        a.binding.addRole.performClick()
        d = ShadowDialog.getLatestDialog() as AdventrueAddRoleDialog
        val list = d.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(runUntil { list.visibility == View.VISIBLE && list.childCount == 4 })
        d.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("请先选择伙伴", ShadowToast.getTextOfLatestToast())
        // Idles after every tap, so the selection handler and any toast run before the next
        // assertion.
        fun pick(i: Int) { list.findViewHolderForAdapterPosition(i)!!.itemView.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        (0..1).forEach(::pick)
        d.findViewById<View>(R.id.btnConfirm).performClick()
        // Two picks are too few, so confirm toasts the rule that three are needed.
        assertEquals("请选择3 位AI角色 组成冒险小队~", ShadowToast.getTextOfLatestToast())
        (2..3).forEach(::pick)
        // The fourth pick is refused with a toast, so the team stays at three members.
        assertEquals("请选择3 位角色组成冒险小队~", ShadowToast.getTextOfLatestToast())
        d.findViewById<View>(R.id.btnConfirm).performClick()
        // Three names joined by two separators prove that exactly three partners were saved.
        assertTrue(!d.isShowing && a.binding.team.text.startsWith("冒险小队：") && a.binding.team.text.count { it == '、' } == 2)
    }
}
