/*
 * Drives a new user's home screen through its first-open dialogs under Robolectric and checks each
 * step against the recording test server. The first-unlock dialog must log one progress behavior
 * per click before the new-task dialog replaces it. That dialog's button must produce an
 * adCompletion event, and closing the update dialog records the closure plus an interstitial
 * close. Last, the ranking button must forward the loaded AI id to the ranking screen.
 */
package com.quamenix.tools.ui.activity

import android.view.View
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.TestSupport.shown
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.model.BehaviorTrigger
import com.quamenix.tools.ui.dialog.NewTaskDialog
import com.quamenix.tools.ui.dialog.UpdataDialog
import com.quamenix.tools.ui.dialog.home.FirstUnlockDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = TestSupport.server

    @Test
    fun firstOpenDialogsAndTheirAdDelegates() {
        val uid = TestSupport.newUser()
        val a = TestSupport.home()
        val unlock = shown<FirstUnlockDialog>()!!
        // Re-reads server.behaviors on each call, so each runUntil check sees newly recorded
        // behaviors for this user.
        val progress = { server.behaviors.count { it["userId"]?.asString == uid && it["act"].asString == BehaviorTrigger.AI_ADS_PROGRESS_UPDATE.value } }
        // n starts at zero, so the first click expects one behavior and the third expects three.
        repeat(3) { n ->
            unlock.findViewById<View>(R.id.button).performClick()
            assertTrue(runUntil { progress() == n + 1 })
        }
        assertTrue(runUntil { !unlock.isShowing && shown<NewTaskDialog>() != null })
        assertTrue(SpUtil.getBoolean(a, "FIRST_LOOK_ADS", false))
        val task = shown<NewTaskDialog>()!!
        task.findViewById<View>(R.id.button).performClick()
        assertTrue(runUntil { server.state.events.any { it["event"].asString == "adCompletion" && it["userId"].asString == uid } })
        assertFalse(task.isShowing)

        assertTrue(runUntil { shown<UpdataDialog>() != null })
        shown<UpdataDialog>()!!.findViewById<View>(R.id.close).performClick()
        assertTrue(runUntil { server.state.closedUpdates.contains("$uid:upd1") && shown<UpdataDialog>() == null })
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_TIME_INTERS.value, "close") > 0 })

        assertTrue(runUntil { MainActivity.aiId != null })
        a.binding.ranking.performClick()
        val next = TestSupport.nextStarted()!!
        assertEquals(RankingActivity::class.java.name, next.component!!.className)
        assertEquals(MainActivity.aiId, next.getStringExtra("aiAdConfigId"))
    }
}
