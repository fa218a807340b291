package com.quamenix.tools.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.ui.dialog.chat.AginUnlockDialog
import com.quamenix.tools.ui.dialog.chat.ChangeAppellationDialog
import com.quamenix.tools.ui.dialog.rank.RankSelectAIDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RankingTest {
    private val server = TestSupport.server
    private lateinit var uid: String

    private inline fun <reified T : Dialog> shown(): T? = ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T?

    private fun open(ai: String) = Robolectric.buildActivity(
        RankingActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RankingActivity::class.java).putExtra("aiAdConfigId", ai)
    ).also { uid = TestSupport.newUser(); TestSupport.initAds(); it.setup() }

    @Test
    fun boardIntimacyUpByAdAndAiSwitch() {
        val c = open("5")
        val b = c.get().binding
        assertTrue(runUntil { b.aiName.text == "陆川" && b.tvRankingNumber.text == "未上榜" && b.userId.text == "用户ID：$uid" })
        b.intimacyUp.performClick()
        assertTrue(runUntil { b.intimacyValue.text == "10" && shown<AginUnlockDialog>() != null })
        assertEquals(10, server.state.intimacyOf(uid, "5"))
        shown<AginUnlockDialog>()!!.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { server.state.intimacyOf(uid, "5") == 20 })
        c.pause().resume()
        assertTrue(runUntil { c.get().viewModel.rankingResult.value?.myRankNo?.toIntOrNull() != null })
        val rank = c.get().viewModel.rankingResult.value!!.myRankNo!!.toInt()
        if (rank <= 3) assertTrue(b.ivRankingIcon.visibility == View.VISIBLE && b.tvRankingNumber.visibility == View.GONE)
        else assertEquals("$rank", b.tvRankingNumber.text.toString())

        b.selectAi.performClick()
        assertTrue(runUntil { shown<RankSelectAIDialog>() != null })
        val d = shown<RankSelectAIDialog>()!!
        d.findViewById<View>(R.id.sure).performClick()
        assertEquals("请选择AI", ShadowToast.getTextOfLatestToast())
        val list = d.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.childCount > 0 }
        val item = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text != "陆川" }
        item.performClick()
        d.findViewById<View>(R.id.sure).performClick()
        val name = item.findViewById<TextView>(R.id.tv_name).text
        assertTrue(runUntil { b.aiName.text == name && c.get().aiAdConfigId != "5" && !d.isShowing })
    }

    @Test
    fun nicknameChange() {
        val b = open("1").get().binding
        assertTrue(runUntil { b.nickName.text.isNotEmpty() })
        b.changeNickname.performClick()
        val d = shown<ChangeAppellationDialog>()!!
        d.findViewById<View>(R.id.sure).performClick()
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        d.findViewById<EditText>(R.id.et_nickname).setText(" 星河 ")
        d.findViewById<View>(R.id.sure).performClick()
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "更改成功，请等待审核" })
        assertEquals("星河", server.user(uid).nickname)

        val closes = TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close")
        b.changeNickname.performClick()
        shown<ChangeAppellationDialog>()!!.findViewById<View>(R.id.close).performClick()
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_DIALOG_CLOSE_SHOW_INTERS.value, "close") == closes + 1 })
    }
}
