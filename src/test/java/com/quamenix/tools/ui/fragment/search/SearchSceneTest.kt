/*
 * Robolectric tests of entering a multi-person scene from search. openScene searches twice (a
 * keyword with no match, then the title), taps the single result and returns the SelectRoleDialog.
 * pickRoles taps roles in that dialog and confirms; started() waits for the next activity start
 * and returns the scene data passed to it. The tests compare a non-VIP two-person scene, which
 * costs a role ad plus two unlock ads, with a VIP three-person scene entered at once.
 */
package com.quamenix.tools.ui.fragment.search

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.data.model.remote.square.MultiSceneData
import com.quamenix.tools.ui.activity.SearchActivity
import com.quamenix.tools.ui.activity.chat.ThereChatActivity
import com.quamenix.tools.ui.activity.chat.TwoChatActivity
import com.quamenix.tools.ui.dialog.GlobalUnlockDialog
import com.quamenix.tools.ui.dialog.square.SelectRoleDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SearchSceneTest {

    /** Opens the search screen and taps the one scene the server finds for [title]; returns the role dialog. */
    private fun openScene(title: String): SelectRoleDialog {
        val a = TestSupport.launch(Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)) as SearchActivity
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as SearchFragment
        // Searching for a keyword with no match first means the later tip change proves the second
        // search was answered.
        f.binding.keyword.setText("无此场景")
        f.binding.searchBtn.performClick()
        assertTrue(runUntil { f.binding.tips.text == "暂无相关场景" })
        f.binding.keyword.setText(title)
        f.binding.searchBtn.performClick()
        assertTrue(runUntil { f.binding.tips.text == "共1个场景" && f.binding.recyclerView.childCount == 1 })
        f.binding.recyclerView.getChildAt(0).performClick()
        // The latest dialog is the one the result tap opened.
        return ShadowDialog.getLatestDialog() as SelectRoleDialog
    }

    /** Taps the dialog's roles at [at], then confirms once the picks took; false if the dialog stays. */
    private fun pickRoles(d: SelectRoleDialog, vararg at: Int): Boolean {
        val roles = d.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(runUntil { roles.childCount > 0 })
        for (i in at) roles.getChildAt(i).performClick()
        // Taps sure repeatedly for up to 2 s, because the picks may take effect later; the result
        // is false if the dialog is still showing then.
        return runUntil(2_000) { d.findViewById<View>(R.id.sure).performClick(); !d.isShowing }
    }

    private fun started(cls: Class<*>): MultiSceneData? {
        var next: Intent? = null
        // If nothing starts, next stays null and the class-name check below fails.
        runUntil { TestSupport.nextStarted()?.also { next = it } != null }
        assertEquals(cls.name, next?.component?.className)
        // as? gives null when the extra is missing or has another type.
        return next?.getSerializableExtra("SceneData") as? MultiSceneData
    }

    @Test
    fun twoPersonSceneNeedsRoleAdThenUnlockAds() {
        // A fresh random login, so this user's ad records start at zero.
        val uid = TestSupport.login("search-" + UUID.randomUUID())
        val d = openScene("加班")
        // Confirming with no role picked only toasts and leaves the dialog open.
        d.findViewById<View>(R.id.sure).performClick()
        assertEquals("请选择1个角色", ShadowToast.getTextOfLatestToast())
        assertTrue(pickRoles(d, 0))
        // Picking the role records exactly one show event for AI_SCENE_PEOPLE_UNLOCK.
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_SCENE_PEOPLE_UNLOCK.value, "show") == 1 })
        assertTrue(runUntil { ShadowDialog.getLatestDialog() is GlobalUnlockDialog })
        val unlock = ShadowDialog.getLatestDialog() as GlobalUnlockDialog
        val ads = unlock.findViewById<TextView>(R.id.lookAds)
        ads.performClick()
        // After the first ad the button shows progress 1/2 and no chat starts yet.
        assertTrue(runUntil { ads.text == "看视频解锁（1/2）" })
        assertNull(TestSupport.nextStarted())
        ads.performClick()
        // The second ad starts TwoChatActivity with one chat whose aiId is 3.
        assertEquals(3, started(TwoChatActivity::class.java)?.chats?.single()?.aiId)
    }

    @Test
    fun vipPicksRoleAndEntersThreePersonSceneAtOnce() {
        val uid = TestSupport.login("search-" + UUID.randomUUID())
        // App.userInfo is global; it is restored in finally so the VIP state cannot leak into
        // later tests.
        val user = App.userInfo
        TestSupport.setVip(uid, 1)
        try {
            val d = openScene("林小雨")
            // One role is too few for this scene: the dialog stays and a toast asks for 2.
            assertFalse(pickRoles(d, 0))
            assertEquals("请选择2个角色", ShadowToast.getTextOfLatestToast())
            // The first pick is still selected because the dialog stayed open, so adding index 1
            // makes two.
            assertTrue(pickRoles(d, 1))
            assertNull(ShadowDialog.getShownDialogs().firstOrNull { it is GlobalUnlockDialog })
            assertEquals(listOf(1, 2), started(ThereChatActivity::class.java)?.chats?.map { it.aiId })
            // A VIP enters without any ad being shown.
            assertEquals(0, TestSupport.adRecords(uid, AdTrigger.AI_SCENE_PEOPLE_UNLOCK.value, "show"))
        } finally {
            App.userInfo = user
        }
    }
}
