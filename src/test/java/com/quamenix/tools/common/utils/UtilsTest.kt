/*
 * Checks several utilities on their own: the Glide memory cache size taken from the app's Glide
 * module, NicknameGenerator's fixed output and input rules, IntimacyConfigUtil's stage lookups,
 * QrCodeUtil's bitmap or null, and LottieUtil.playOnce ending exactly once.
 */
package com.quamenix.tools.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.chat.StagesData
import com.quamenix.tools.ui.view.AppLottieView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun glideTakesFjGlideModuleCacheSizes() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val m = app.resources.displayMetrics
        val glide = com.bumptech.glide.Glide.get(app)
        val cache = com.bumptech.glide.Glide::class.java.getDeclaredField("memoryCache").apply { isAccessible = true }
        // Glide's own default would be two screens.
        assertEquals(m.widthPixels.toLong() * m.heightPixels * 4, (cache.get(glide) as com.bumptech.glide.load.engine.cache.MemoryCache).maxSize)
    }

    @Test
    fun nicknameIsFixedPerDigitIdAndRejectsOtherInput() {
        val name = NicknameGenerator.generate("10086")
        // The same id always yields the same name of two or three characters.
        assertEquals(name, NicknameGenerator.generate("10086"))
        assertTrue(name.length in 2..3)
        // Empty input, input with a letter and a minus sign all fail with the same message.
        for (bad in listOf("", "12a", "-1")) {
            val e = assertThrows(IllegalArgumentException::class.java) { NicknameGenerator.generate(bad) }
            assertEquals("必须输入纯数字，且不能为空", e.message)
        }
    }

    @Test
    fun intimacyStagesNextStageAndDistance() {
        val old = AppDataManager.intimacyConfig
        try {
            // The stages are given out of order, and one has a null threshold.
            AppDataManager.intimacyConfig = IntimacyConfigData(
                listOf(StagesData("暧昧", 300), StagesData("初识", 0), StagesData("无", null), StagesData("熟悉", 100))
            )
            with(IntimacyConfigUtil) {
                // 150 lies past 熟悉 at 100 and below 暧昧 at 300, so the next stage is 暧昧 and the
                // distance is 300 - 150 = 150.
                assertEquals("熟悉", getIntimacyConfig(150)?.name)
                assertEquals("暧昧", getNextStage(150)?.name)
                assertEquals(150, getDistanceToNextStage(150))
                // Past the top stage the distance is still measured to 暧昧: 300 - 350 = -50.
                assertEquals(-50, getDistanceToNextStage(350))
                assertEquals(1, getCurrentStageLevel(100))
                AppDataManager.intimacyConfig = null
                assertNull(getNextStage(150))
                assertNull(getDistanceToNextStage(150))
                // With no config, next stage and distance are null and the level is 0.
                assertEquals(0, getCurrentStageLevel(150))
            }
        } finally {
            // AppDataManager is shared by the whole process, so the old config is restored even
            // when an assertion fails.
            AppDataManager.intimacyConfig = old
        }
    }

    @Test
    fun qrCodeBitmapOrNull() {
        val bmp = QrCodeUtil.createQrCode("https://example.com/invite?code=邀请", 120)!!
        assertEquals(120, bmp.width)
        val row = (0 until 120).map { bmp.getPixel(it, 60) }
        // A middle row holding both black and white shows that a real code was drawn at the
        // requested width.
        assertTrue(Color.BLACK in row && Color.WHITE in row)
        // Empty text, zero size and 8000 characters of content all return null rather than
        // throwing.
        assertNull(QrCodeUtil.createQrCode("", 120))
        assertNull(QrCodeUtil.createQrCode("x", 0))
        assertNull(QrCodeUtil.createQrCode("x".repeat(8000), 120))
    }

    @Test
    fun lottiePlaysOnceThenEndsAndHidesOnFailure() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AppLottieView(a).also { a.setContentView(it) }
        var ended = 0
        LottieUtil.playOnce(view, "lottie/app_placeholder.json") { ended++ }
        assertTrue(runUntil { ended == 1 })
        assertEquals(View.GONE, view.visibility)
        LottieUtil.playOnce(view, "lottie/missing.json") { ended++ }
        runUntil { ended >= 2 }
        // runUntil's result is not checked; counting exactly 2 shows that a missing asset also
        // ends through the callback, once, and leaves the view hidden.
        assertEquals(2, ended)
        assertEquals(View.GONE, view.visibility)
    }
}
