/*
 * Tests the onboarding pages GuidanceActivity1, GuidanceActivity2 and GenderSelectActivity. Each
 * test logs in and notes how many guide submissions the server already holds for the user. It then
 * drives the page and reads back only the new submissions through guides, which first waits for
 * the expected count. Submissions are compared as JSON text, so field order and omitted fields
 * matter. The GUIDANCE and GENDER keys in SpUtil record the local outcome.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.widget.TextView
import com.donkingliang.labels.LabelsView
import com.quamenix.tools.App
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.ad.AdTrigger
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.data.model.remote.user.UserInfoData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuidanceTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        // One test changes riskLevel on the global user, so a default user is restored after every
        // test.
        App.userInfo = UserInfoData()
    }

    /**
     * The simple class name of the next started activity. It fails if nothing was started.
     */
    private fun next() = TestSupport.nextStarted()!!.component!!.className.substringAfterLast('.')
    private fun labels(v: LabelsView) = (0 until v.childCount).map { (v.getChildAt(it) as TextView).text.toString() }

    /** The guide submits the server got from [uid] after the first [from]. */
    private fun guides(uid: String, from: Int, count: Int): List<String> {
        // Submissions upload asynchronously, so the test waits until exactly count new ones exist.
        assertTrue(runUntil { server.user(uid).guides.size == from + count })
        return server.user(uid).guides.drop(from).map { it.toString() }
    }

    @Test
    fun guidance1LoadsTagsByGenderEnablesNextAndSkips() {
        val uid = TestSupport.login()
        val done = server.user(uid).guides.size
        val b = (TestSupport.launch(Intent(app, GuidanceActivity1::class.java)) as GuidanceActivity1).binding
        // The default state shows the first tag set, and tapping boy loads the other one.
        assertTrue(runUntil { labels(b.labelView) == listOf("霸总", "暖男", "少年") })
        b.boy.performClick()
        assertTrue(runUntil { labels(b.labelView) == listOf("温柔", "御姐", "元气") })
        // Next is enabled only while a tag is selected, and tapping the same tag again deselects
        // it.
        assertFalse(b.nextBtn.isEnabled)
        b.labelView.getChildAt(1).performClick()
        assertTrue(b.nextBtn.isEnabled)
        b.labelView.getChildAt(1).performClick()
        assertFalse(b.nextBtn.isEnabled)
        b.labelView.getChildAt(2).performClick()
        b.nextBtn.performClick()
        val intent = TestSupport.nextStarted()!!
        assertEquals(GuidanceActivity2::class.java.name, intent.component!!.className)
        // Child 2 is tag 13, and it is sent with gender 1 as the extras for page 2.
        assertEquals(1 to arrayListOf(13L), intent.getIntExtra("gender", -1) to intent.getSerializableExtra("tagIds"))

        // Skipping on page 1 goes home, sets GUIDANCE to 1 and GENDER to 0, and submits type 1
        // with empty texts and no tags field.
        b.jumpBtn.performClick()
        assertEquals("MainActivity", next())
        assertEquals(1 to 0, SpUtil.getInt(app, "GUIDANCE", 0) to SpUtil.getInt(app, "GENDER", -1))
        assertEquals(listOf("""{"gender":0,"characterTraits":"","hobbyPerformances":"","submitType":1}"""), guides(uid, done, 1))
    }

    @Test
    fun createRoleNeedsARewardAdUnlockUntilPermitted() {
        val uid = TestSupport.login()
        // Ads must be initialised for the reward ad to run.
        TestSupport.initAds()
        val ctl = Robolectric.buildActivity(GuidanceActivity1::class.java, Intent(app, GuidanceActivity1::class.java)).setup()
        val page = ctl.get()
        // The server first reports that creating a role needs an unlock.
        assertTrue(runUntil { page.viewModel.customCreatePermissionResult.value?.needUnlock == true })
        page.binding.hobbyImg.performClick()
        // The tap plays one reward ad. The server then records the customRole:: unlock, and a page
        // flagged extra_from_guide starts.
        assertTrue(runUntil { TestSupport.nextStarted()?.getBooleanExtra("extra_from_guide", false) == true })
        assertTrue(runUntil { TestSupport.adRecords(uid, AdTrigger.AI_SQUARE_CREATE_ROLE_UNLOCK.value, "reward") == 1 })
        assertTrue(server.user(uid).unlocks.contains("customRole::"))

        // Pausing and resuming reloads the permission. The tap now opens CreateRoleActivity with
        // no second reward ad.
        ctl.pause().resume()
        assertTrue(runUntil { page.viewModel.customCreatePermissionResult.value?.needUnlock == false })
        page.binding.hobbyImg.performClick()
        assertEquals("CreateRoleActivity", next())
        assertEquals(1, TestSupport.adRecords(uid, AdTrigger.AI_SQUARE_CREATE_ROLE_UNLOCK.value, "reward"))
    }

    @Test
    fun guidance2SubmitsNextAsType3AndSkipAsType2() {
        val uid = TestSupport.login()
        val done = server.user(uid).guides.size
        fun open(gender: Int) = TestSupport.launch(Intent(app, GuidanceActivity2::class.java)
            .putExtra("gender", gender).putExtra("tagIds", arrayListOf(11L, 12L))) as GuidanceActivity2
        val page = open(1)
        page.binding.characterText.setText("温柔体贴")
        page.binding.hobbyText.setText("看电影")
        // Next submits type 3 with the traits and hobbies, stores GENDER 1 and finishes the page.
        page.binding.nextBtn.performClick()
        assertEquals("MainActivity", next())
        assertTrue(page.isFinishing)
        assertEquals(1, SpUtil.getInt(app, "GENDER", -1))
        guides(uid, done, 1)
        // Skipping with the gender extra 0 submits type 2 with gender 2 and empty texts, while
        // GENDER stores 0.
        open(0).binding.jumpBtn.performClick()
        assertEquals("MainActivity", next())
        assertEquals(1 to 0, SpUtil.getInt(app, "GUIDANCE", 0) to SpUtil.getInt(app, "GENDER", -1))
        assertEquals(listOf(
            """{"gender":1,"tags":[11,12],"characterTraits":"温柔体贴","hobbyPerformances":"看电影","submitType":3}""",
            """{"gender":2,"tags":[11,12],"characterTraits":"","hobbyPerformances":"","submitType":2}"""
        ), guides(uid, done, 2))
    }

    @Test
    fun genderSelectStoresGenderAndRoutesByRisk() {
        TestSupport.login()
        fun open() = TestSupport.launch(Intent(app, GenderSelectActivity::class.java)
            .putExtra("initAllConfigSuccess", true)) as GenderSelectActivity
        var page = open()
        page.binding.boy.performClick()
        // boy then the button leads to SplashAdsActivity, carries the config flag on, stores
        // GENDER 1 and finishes.
        page.binding.button.performClick()
        val intent = TestSupport.nextStarted()!!
        assertEquals(SplashAdsActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("initAllConfigSuccess", false) && page.isFinishing)
        assertEquals(1, SpUtil.getInt(app, "GENDER", -1))

        // With riskLevel 1 the button goes straight to MainActivity, and the last tapped gender
        // wins, so girl stores 0.
        App.userInfo = App.userInfo.copy(riskLevel = 1)
        page = open()
        page.binding.boy.performClick()
        page.binding.girl.performClick()
        page.binding.button.performClick()
        assertEquals("MainActivity", next())
        assertEquals(0, SpUtil.getInt(app, "GENDER", -1))

        // Before the configuration has loaded the button still leads on.
        com.quamenix.tools.config.AppDataManager.allConfigData = null
        page = open()
        page.binding.button.performClick()
        assertEquals("MainActivity", next())
        assertTrue(page.isFinishing)
    }
}
