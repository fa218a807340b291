package com.quamenix.tools.common.utils

import android.graphics.Color
import android.view.View
import com.quamenix.tools.App
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.chat.StagesData
import com.quamenix.tools.ui.view.AppLottieView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun nicknameIsFixedPerDigitIdAndRejectsOtherInput() {
        val name = NicknameGenerator.generate("10086")
        assertEquals(name, NicknameGenerator.generate("10086"))
        assertTrue(name.length in 2..3)
        for (bad in listOf("", "12a", "-1")) {
            val e = assertThrows(IllegalArgumentException::class.java) { NicknameGenerator.generate(bad) }
            assertEquals("必须输入纯数字，且不能为空", e.message)
        }
    }

    @Test
    fun intimacyStagesNextStageAndDistance() {
        val old = AppDataManager.intimacyConfig
        try {
            AppDataManager.intimacyConfig = IntimacyConfigData(
                listOf(StagesData("暧昧", 300), StagesData("初识", 0), StagesData("无", null), StagesData("熟悉", 100))
            )
            assertEquals("熟悉", IntimacyConfigUtil.getIntimacyConfig(150)?.name)
            assertEquals("暧昧", IntimacyConfigUtil.getIntimacyConfig(300)?.name)
            assertEquals("暧昧", IntimacyConfigUtil.getNextStage(150)?.name)
            assertEquals(150, IntimacyConfigUtil.getDistanceToNextStage(150))
            assertEquals(100, IntimacyConfigUtil.getDistanceToNextStage(0))
            assertEquals(-50, IntimacyConfigUtil.getDistanceToNextStage(350))
            assertEquals(1, IntimacyConfigUtil.getCurrentStageLevel(100))
            assertEquals("初识", IntimacyConfigUtil.getStageByIndex(0)?.name)
            AppDataManager.intimacyConfig = null
            assertNull(IntimacyConfigUtil.getNextStage(150))
            assertNull(IntimacyConfigUtil.getDistanceToNextStage(150))
            assertNull(IntimacyConfigUtil.getIntimacyConfig(150))
            assertEquals(0, IntimacyConfigUtil.getCurrentStageLevel(150))
        } finally {
            AppDataManager.intimacyConfig = old
        }
    }

    @Test
    fun qrCodeBitmapOrNull() {
        val bmp = QrCodeUtil.createQrCode("https://example.com/invite?code=邀请", 120)!!
        assertEquals(120, bmp.width)
        val px = IntArray(120 * 120).also { bmp.getPixels(it, 0, 120, 0, 0, 120, 120) }.toSet()
        assertTrue(px.any { Color.red(it) < 10 } && px.any { Color.red(it) > 245 })
        assertNull(QrCodeUtil.createQrCode("", 120))
        assertNull(QrCodeUtil.createQrCode("x", 0))
        assertNull(QrCodeUtil.createQrCode("x".repeat(8000), 120))
    }

    @Test
    fun lottiePlaysOnceThenEndsAndHidesOnFailure() {
        val view = AppLottieView(App.instance)
        var ended = 0
        LottieUtil.playOnce(view, "lottie/hosts1_placeholder.json") { ended++ }
        assertTrue(runUntil { ended == 1 })
        assertEquals(View.GONE, view.visibility)
        LottieUtil.playOnce(view, "lottie/missing.json") { ended++ }
        assertTrue(runUntil { ended == 2 })
        assertEquals(View.GONE, view.visibility)
    }
}
