/*
 * Tests the chat bubble page and the persona edit page against the test server. bubbles() opens
 * the bubble page for a role and waits until three bubbles are listed with the current one in use.
 * The bubble tests buy with coins, choose a one-role or global scope, and check the short-of-coins
 * and member-only paths. persona() opens the persona page with a role id, fixed operation and
 * resource ids and an optional earlier description; the persona tests check saving, local input
 * checks and a server refusal.
 */
package com.quamenix.tools.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.dialog.TipDialog3
import com.quamenix.tools.ui.dialog.chat.BubbleBuyDialog
import com.quamenix.tools.ui.dialog.chat.BubbleScopeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()

    private fun toast(text: String) = assertTrue(text, TestSupport.toasted(text))

    private fun bubbles(roleId: String): ChatBubbleSettingActivity {
        val page = TestSupport.launch(
            Intent(app, ChatBubbleSettingActivity::class.java).putExtra("aiAdConfigId", roleId)
        ) as ChatBubbleSettingActivity
        // Ready once three bubbles are listed and the bottom label shows the in-use mark.
        assertTrue(runUntil { page.binding.rvBubble.adapter?.itemCount == 3 && page.binding.tvBottomPrice.text == "使用中√" })
        return page
    }

    @Test
    fun buyBubbleWithCoinsThenEquipForOneRole() {
        val uid = TestSupport.newUser()
        // 100 coins before buying a 30-coin bubble, so 70 remain.
        server.user(uid).coins = 100
        val b = bubbles("2").binding
        TestSupport.item(b.rvBubble, 1).performClick()
        assertEquals("30心动币", b.tvBottomPrice.text.toString())
        b.btnDress.performClick()
        (ShadowDialog.getLatestDialog() as BubbleBuyDialog).findViewById<View>(R.id.button).performClick()
        toast("购买成功")
        assertEquals(70L, server.coins(uid))
        assertTrue(runUntil { ShadowDialog.getLatestDialog() is BubbleScopeDialog })
        // The current-role scope stores the bubble under role "2" and leaves the global key "0"
        // empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.scopeCurrent).performClick()
        toast("装扮成功")
        assertTrue(runUntil { b.tvBottomPrice.text == "使用中√" })
        assertEquals("BUBBLE_PINK", server.user(uid).equippedBubble["2"])
        assertEquals(null, server.user(uid).equippedBubble["0"])

        // Dressing again with the global scope sets key "0" without a second charge, so coins stay
        // at 70.
        b.btnDress.performClick()
        (ShadowDialog.getLatestDialog() as BubbleScopeDialog).findViewById<View>(R.id.scopeGlobal).performClick()
        assertTrue(runUntil { server.user(uid).equippedBubble["0"] == "BUBBLE_PINK" })
        assertEquals(70L, server.coins(uid))
    }

    @Test
    fun shortOfCoinsBuysNothingAndLockedBubbleGuidesToMembership() {
        val uid = TestSupport.newUser()
        // 10 coins, short of the 30 the bubble costs.
        synchronized(server.state) { server.user(uid).coins = 10 }
        val page = bubbles("1")
        val b = page.binding
        TestSupport.item(b.rvBubble, 1).performClick()
        b.btnDress.performClick()
        (ShadowDialog.getLatestDialog() as BubbleBuyDialog).findViewById<View>(R.id.button).performClick()
        // The refusal shows in the view model's error state; coins stay at 10 and the bubble is
        // not added.
        assertTrue(runUntil { page.viewModel.errorState.value == "心动币不足" })
        assertEquals(10L, server.coins(uid))
        assertFalse(server.user(uid).bubbles.contains("BUBBLE_PINK"))

        // Item 2 also shows 30 coins, but selecting it opens a guide dialog whose button leads to
        // the membership page.
        TestSupport.item(b.rvBubble, 2).performClick()
        assertEquals("30心动币", b.tvBottomPrice.text.toString())
        val guide = ShadowDialog.getLatestDialog() as TipDialog3
        guide.findViewById<View>(R.id.button).performClick()
        assertEquals(VipNewActivity::class.java.name, TestSupport.nextStarted()?.component?.className)
    }

    /**
     * An empty description gives the new-persona title; a non-empty one opens the page for editing
     * with that text, as the tests below check.
     */
    private fun persona(roleId: String?, description: String = "") = TestSupport.launch(
        Intent(app, PersonaSettingActivity::class.java)
            .putExtra(PersonaSettingActivity.EXTRA_AI_ROLE_ID, roleId)
            .putExtra(PersonaSettingActivity.EXTRA_OPERATION_ID, "op1")
            .putExtra(PersonaSettingActivity.EXTRA_RESOURCE_ID, "persona_$roleId")
            .putExtra(PersonaSettingActivity.EXTRA_DESCRIPTION, description)
            .putExtra(PersonaSettingActivity.EXTRA_PREFERENCE, "")
    ) as PersonaSettingActivity

    @Test
    fun personaSaveReachesServerAndReturnsOk() {
        val uid = TestSupport.newUser()
        val page = persona("3")
        assertEquals("新建人设", page.binding.title.text.toString())
        // Padded description; the saved value must come back trimmed.
        page.binding.etDescription.setText("  爱猫的程序员 ")
        page.binding.etPreference.setText("喜欢安静")
        page.binding.btnSave.performClick()
        assertTrue(runUntil { page.isFinishing })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The page hands RESULT_OK back to its caller before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val mask = server.user(uid).personaMasks["3"]!!
        assertEquals("爱猫的程序员" to "喜欢安静", mask["description"].asString to mask["preference"].asString)
    }

    @Test
    fun personaInputChecksAndServerRefusal() {
        val uid = TestSupport.newUser()
        // An empty description is refused with a toast.
        persona("3").binding.btnSave.performClick()
        assertEquals("请填写人设描述", ShadowToast.getTextOfLatestToast())
        // A null role with an earlier description shows the edit title and that text, but saving
        // is refused for the missing role.
        val noRole = persona(null, "旧描述").binding
        assertEquals("编辑人设" to "旧描述", noRole.title.text.toString() to noRole.etDescription.text.toString())
        noRole.btnSave.performClick()
        assertEquals("角色信息缺失，请返回重试", ShadowToast.getTextOfLatestToast())

        val unknown = persona("999", "描述")
        // Saves are counted before the click so exactly one more request can be checked.
        val asked = server.requests.count { it.endsWith("personaMask/save") }
        unknown.binding.btnSave.performClick()
        toast("角色不存在")
        // Role 999 is refused by the server: one request, the page stays open, a second click
        // sends another, and nothing is stored.
        assertEquals(asked + 1, server.requests.count { it.endsWith("personaMask/save") })
        assertFalse(unknown.isFinishing)
        unknown.binding.btnSave.performClick()
        assertTrue(runUntil { server.requests.count { it.endsWith("personaMask/save") } == asked + 2 })
        assertTrue(server.user(uid).personaMasks.isEmpty())
    }
}
