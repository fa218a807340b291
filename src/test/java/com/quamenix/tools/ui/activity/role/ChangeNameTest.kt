/*
 * Robolectric tests for the per-role identity page, opened for role id "3" with its name and an
 * empty image. Saving checks for an empty name on the client before any request is sent. A valid
 * save writes exclusiveName into the server's identity map and finishes the page. Two locks are
 * unlocked by rewarded ads: the persona lock after one ad, and the relation lock after as many ads
 * as the ROLE_RELATION entry in AppDataManager.unlockConfigList requires, two here and one when
 * that entry is removed.
 */
package com.quamenix.tools.ui.activity.role

import android.content.Intent
import android.view.View
import com.quamenix.tools.TestSupport
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ChangeNameTest {
    private val server = TestSupport.server

    /** The identity page of 夏沫 as the role page opens it, once the server's identity is shown. */
    private fun open(): Pair<String, ChangeNameActivity> {
        val uid = TestSupport.login("name-" + UUID.randomUUID())
        TestSupport.initAds()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity::class.java)
            .putExtra("aiAdConfigId", "3").putExtra("aiAdConfigName", "夏沫").putExtra("aiAdConfigImg", "")
        val a = TestSupport.launch(intent) as ChangeNameActivity
        // The counter starting at 0/2 shows the server identity and the unlock config are loaded.
        assertTrue(runUntil { a.binding.tvRoleRelationLock.text.toString() == "视频解锁（0/2）" })
        return uid to a
    }

    /**
     * Reads one stored identity field for role "3" as a string, or null when it is absent.
     */
    private fun identity(uid: String, key: String) = server.user(uid).identities["3"]?.get(key)?.asString

    @Test
    fun saveNeedsNameThenReachesServer() {
        val (uid, a) = open()
        // Counts save requests, so comparing before and after proves the empty-name click sent
        // nothing.
        val saves = { server.requests.count { it == "POST /content/identity/save" } }
        val before = saves()
        a.binding.button.performClick()
        assertEquals("请输入专属名称", ShadowToast.getTextOfLatestToast())
        // Waits out the full limit so that a late request would show up in the count.
        runUntil(300) { false }
        assertEquals(before, saves())

        a.binding.exclusiveName.setText("小可爱")
        a.binding.button.performClick()
        // A successful save finishes the page.
        assertTrue(runUntil { a.isFinishing })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("小可爱", identity(uid, "exclusiveName"))
    }

    @Test
    fun personaUnlocksByOneAdAndRelationByAdCount() {
        val (uid, a) = open()
        a.binding.bgPersonaLock.performClick()
        assertTrue(runUntil { a.binding.bgPersonaLock.visibility == View.GONE })
        assertEquals("true", identity(uid, "bgPersonaUnlocked"))

        a.binding.roleRelationLock.performClick()
        // The first ad only advances the counter; the lock stays visible and the flag stays
        // "false".
        assertTrue(runUntil { a.binding.tvRoleRelationLock.text.toString() == "视频解锁（1/2）" })
        runUntil(300) { false }
        assertEquals(View.VISIBLE, a.binding.roleRelationLock.visibility)
        assertEquals("false", identity(uid, "roleRelationUnlocked"))
        a.binding.roleRelationLock.performClick()
        assertTrue(runUntil { a.binding.roleRelationLock.visibility == View.GONE })
        assertEquals("true", identity(uid, "roleRelationUnlocked"))
        // Each of the two relation ads leaves its own reward record.
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_LOOK_ADS_UNLOCK_ROLE_RELATION.value, "reward") == 2 })

        // Without a ROLE_RELATION config one ad unlocks the relation.
        AppDataManager.unlockConfigList = AppDataManager.unlockConfigList.filter { it.code != "ROLE_RELATION" }
        val b = TestSupport.launch(Intent(a, ChangeNameActivity::class.java).putExtra("aiAdConfigId", "2")
            .putExtra("aiAdConfigName", "苏晴").putExtra("aiAdConfigImg", "")) as ChangeNameActivity
        // With the config entry removed, the counter's target drops to 1.
        assertTrue(runUntil { b.binding.tvRoleRelationLock.text.toString() == "视频解锁（0/1）" })
        b.binding.roleRelationLock.performClick()
        assertTrue(runUntil { b.binding.roleRelationLock.visibility == View.GONE })
    }
}
