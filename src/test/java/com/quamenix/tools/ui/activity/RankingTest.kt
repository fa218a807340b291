/*
 * Opens the ranking screen for a given AI config id with a fresh user and checks what it shows
 * against the test server. One test raises intimacy by ad to 10 on screen and then 20 on the
 * server after the second unlock dialog. It re-resumes the screen to read the rank and switches to
 * another AI through the selection dialog. The other test changes the nickname and checks that
 * closing the dialog records an interstitial close.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.TestSupport.shown
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.dialog.chat.*
import com.quamenix.tools.ui.dialog.rank.RankSelectAIDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankingTest {
    private val server = TestSupport.server
    /**
     * Set by open; tests read it only after open has run.
     */
    private var uid = ""

    /**
     * newUser runs inside also, after the controller is built but before setup() takes the
     * activity through create and resume, so the user exists when the screen starts.
     */
    private fun open(ai: String) = Robolectric.buildActivity(
        RankingActivity::class.java, Intent(App.instance, RankingActivity::class.java).putExtra("aiAdConfigId", ai)
    ).also { uid = TestSupport.newUser(); it.setup() }

    @Test
    fun boardIntimacyUpByAdAndAiSwitch() {
        val c = open("5")
        val a = c.get()
        val b = a.binding
        assertTrue(runUntil { b.aiName.text == "陆川" && b.tvRankingNumber.text == "未上榜" && b.userId.text == "用户ID：$uid" })
        b.intimacyUp.performClick()
        assertTrue(runUntil { b.intimacyValue.text == "10" && shown<AginUnlockDialog>() != null })
        val claimed = shown<AginUnlockDialog>()!!
        claimed.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { server.state.intimacyOf(uid, "5") == 20 && !claimed.isShowing && shown<AginUnlockDialog>() != null })
        // Takes the activity through pause and resume again; the rank below is read after that.
        c.pause().resume()
        // Yields a rank only when myRankNo parses to a number above zero, so an empty, zero or
        // non-numeric value keeps runUntil waiting.
        val r = { a.viewModel.rankingResult.value?.myRankNo?.toIntOrNull()?.takeIf { it > 0 } }
        assertTrue(runUntil { r() != null })
        val rank = r()!!
        // Ranks 1 to 3 are expected as an icon with the number hidden; from 4 on the number is
        // shown as text, e.g. rank 7 shows "7".
        if (rank <= 3) assertTrue(b.ivRankingIcon.visibility == View.VISIBLE && b.tvRankingNumber.visibility == View.GONE)
        else assertEquals("$rank", b.tvRankingNumber.text.toString())

        b.selectAi.performClick()
        assertTrue(runUntil { shown<RankSelectAIDialog>() != null })
        val d = shown<RankSelectAIDialog>()!!
        val list = d.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.childCount > 0 }
        // Picks the first visible row whose name differs from the current AI, so the switch is a
        // real change.
        val name = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name) }.first { it.text != "陆川" }
        (name.parent as View).performClick()
        d.findViewById<View>(R.id.sure).performClick()
        assertTrue(runUntil { b.aiName.text == name.text && a.aiAdConfigId != "5" && !d.isShowing })
    }

    @Test
    fun nicknameChange() {
        val b = open("1").get().binding
        b.changeNickname.performClick()
        val d = shown<ChangeAppellationDialog>()!!
        // Spaces around the name are typed on purpose; the server check below expects them
        // trimmed.
        d.findViewById<EditText>(R.id.et_nickname).setText(" 星河 ")
        d.findViewById<View>(R.id.sure).performClick()
        assertTrue(TestSupport.toasted("更改成功，请等待审核"))
        assertEquals("星河", server.user(uid).nickname)
        b.changeNickname.performClick()
        shown<ChangeAppellationDialog>()!!.findViewById<View>(R.id.close).performClick()
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") > 0 })
    }
}
