/*
 * Covers NewUserGiftManage's new-user gift popup: its show limit, the purchase path through
 * VipPayActivity, and which chat the gift chat opens for each gender. host clears the manager's
 * static showing flag by reflection and launches a CurrencyActivity to carry dialogs. gifts reads
 * the NewUserGiftDialog instances that Robolectric reports as showing. The show count and the
 * purchased flag live in SpUtil keys, and paid orders live in the server state, so the order of
 * steps in the first test matters.
 */
package com.quamenix.tools.manage

import android.content.Intent
import android.view.View
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.ui.activity.CurrencyActivity
import com.quamenix.tools.ui.activity.VipPayActivity
import com.quamenix.tools.ui.activity.chat.MainChatActivity
import com.quamenix.tools.ui.dialog.NewUserGiftDialog
import com.quamenix.tools.ui.dialog.PaymentMethodDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GiftTest {
    private val server = TestSupport.server
    private fun gifts() = ShadowDialog.getShownDialogs().filterIsInstance<NewUserGiftDialog>().filter { it.isShowing }
    private fun host(): android.app.Activity {
        // A gift dialog left open by an earlier test blocks all later ones.
        NewUserGiftManage::class.java.getDeclaredField("isGiftDialogShowing").apply { isAccessible = true }.setBoolean(null, false)
        return TestSupport.launch(Intent(App.instance, CurrencyActivity::class.java))
    }
    /**
     * Every call uses the same trigger constant, so the show count is the only thing that differs
     * between calls.
     */
    private fun show(a: android.app.Activity) = NewUserGiftManage.showGiftDialogIfPurchasable(a, NewUserGiftManage.DETAIL_AD_FAIL_CHAT)
    private fun purchased() = SpUtil.getBoolean(App.instance, "key_new_user_gift_purchased", false)

    @Test
    fun showsAtMostThreeTimesAndStopsOncePaid() {
        val uid = TestSupport.newUser()
        val a = host()
        repeat(4) {
            show(a)
            // Calls 0 to 2 must show a dialog within 15 s. The fourth must not show within 1 s,
            // because the count is capped at 3.
            assertEquals(it < 3, runUntil(if (it < 3) 15_000 else 1_000) { gifts().isNotEmpty() })
            gifts().forEach { g -> g.findViewById<View>(R.id.close).performClick() }
            assertTrue(runUntil { !NewUserGiftManage.isGiftPopupShowing() })
        }
        assertEquals(3, SpUtil.getInt(a, "key_new_user_gift_show_count", 0))

        // Resetting the stored count reopens the gift so the purchase path can run.
        SpUtil.putInt(a, "key_new_user_gift_show_count", 0)
        show(a)
        assertTrue(runUntil { gifts().isNotEmpty() })
        gifts().single().findViewById<View>(R.id.button).performClick()
        var intent: Intent? = null
        assertTrue(runUntil { TestSupport.nextStarted()?.also { intent = it } != null })
        // The buy button starts a page with price id 202 and purchase source giftNewUser, which
        // VipPayActivity is then built from.
        assertEquals("202" to "giftNewUser", intent!!.getStringExtra("priceId") to intent!!.getStringExtra("purchaseSource"))
        val pay = Robolectric.buildActivity(VipPayActivity::class.java, intent).setup()
        // Waits for the payment methods to load before pressing pay.
        assertTrue(runUntil { pay.get().viewModel.paymentMethodListResult.value != null })
        pay.get().binding.pay.performClick()
        (ShadowDialog.getLatestDialog() as PaymentMethodDialog).findViewById<View>(R.id.button).performClick()
        // Confirming the method completes no payment here, so the page shows the
        // unfinished-payment toast and GiftPayResultHolder ends up false.
        assertTrue(TestSupport.toasted("支付未完成"))
        pay.get().finish(); pay.destroy()
        assertEquals(false, GiftPayResultHolder.result.value)
        assertFalse(purchased())

        // Marks this user's latest order paid on the server. The next show call then records the
        // purchase and shows nothing, so the count stays at 1.
        val order = server.state.orders.values.last { it["userId"].asString == uid }
        assertTrue(server.setPaid(order["orderNo"].asString))
        show(a)
        assertTrue(runUntil { purchased() })
        assertTrue(gifts().isEmpty())
        assertEquals(1, SpUtil.getInt(a, "key_new_user_gift_show_count", 0))
    }

    @Test
    fun giftChatOpensTheCharacterOfTheUsersGender() {
        TestSupport.newUser()
        val a = host()
        // The gift chat needs the referral config, so the test waits for it to load first.
        NewUserGiftManage.refreshReferralConfig()
        assertTrue(runUntil { AppDataManager.referralAppConfigData != null })
        val user = App.userInfo
        try {
            // Maps each gender to the expected aiAdConfigId: "1" gives 4, "2" gives 2, and "0"
            // gives 1.
            listOf("1" to "4", "2" to "2", "0" to "1").forEach { (gender, id) ->
                App.userInfo = user.copy(gender = gender)
                NewUserGiftManage.goToNewUserGiftChat(a)
                val next = TestSupport.nextStarted()!!
                assertEquals(MainChatActivity::class.java.name to id, next.component!!.className to next.getStringExtra("aiAdConfigId"))
            }
        } finally {
            // Restores the global user so later tests see the original gender.
            App.userInfo = user
        }
    }
}
