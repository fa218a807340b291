/*
 * Exercises the backpack, coin purchase, membership purchase, order list and coin flow pages
 * against the test server. Pages are reached through fromHome, which clicks a home button and
 * launches the intent it started. Payments go through the pay page and its method dialog and end
 * in an unpaid order on the server; one test then marks the order paid and has the page query it.
 * Paged lists are expected to hold 20 items after the first load and 25 after loadMore, with the
 * footer's private no-more flag read by reflection.
 */
package com.quamenix.tools.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.TestSupport
import com.quamenix.tools.TestSupport.runUntil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.douyinapi.DYPayEntryActivity
import com.quamenix.tools.ui.dialog.PaymentMethodDialog
import com.quamenix.tools.ui.dialog.PurchaseCurrencyDialog
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fails with the expected text as the message when that toast was not shown.
     */
    private fun toast(text: String) = assertTrue(text, TestSupport.toasted(text))

    /**
     * Reads the footer's private mNoMoreData flag by reflection; the tests expect false after 20
     * items and true after all 25.
     */
    private fun noMore(f: ClassicsFooter) =
        ClassicsFooter::class.java.getDeclaredField("mNoMoreData").apply { isAccessible = true }.getBoolean(f)

    /**
     * Clicks a button on a freshly opened home screen and launches the intent it started; callers
     * cast the result to the page they expect.
     */
    private fun fromHome(button: (MainActivity) -> View): Activity {
        button(TestSupport.home()).performClick()
        return TestSupport.launch(TestSupport.nextStarted()!!)
    }

    private fun loadMore(layout: SmartRefreshLayout, rv: RecyclerView, count: Int) {
        // Waiting for the None state first means no refresh or load is in progress when
        // autoLoadMore is called.
        assertTrue(runUntil { layout.state == RefreshState.None })
        assertTrue(layout.autoLoadMore())
        // Then waits for the adapter to hold count items and the layout to settle back to None.
        assertTrue(runUntil { rv.adapter!!.itemCount == count && layout.state == RefreshState.None })
    }

    @Test
    fun backpackEquipUnequipBuyAndVipOnly() {
        val uid = TestSupport.newUser()
        // 100 coins: enough for the 50-coin item below, leaving 50.
        server.user(uid).coins = 100
        val b = (fromHome { it.binding.backpack } as BackpackActivity).binding
        assertTrue(runUntil { b.recyclerView.adapter?.itemCount == 3 && b.tvEquip.text == "装扮" })
        b.btnEquip.performClick()
        toast("装扮成功")
        assertTrue(runUntil { b.tvEquip.text == "取消装扮" })
        // Equipping the first item stores frame id 1 on the server; unequipping clears it to null.
        assertEquals(1L, server.user(uid).equippedFrame)
        b.btnEquip.performClick()
        toast("已取消装扮")
        assertTrue(runUntil { b.tvEquip.text == "装扮" && server.user(uid).equippedFrame == null })

        TestSupport.item(b.recyclerView, 1).performClick()
        // Item 1 is not owned yet: priced at 50 coins, with the button offering to buy.
        assertEquals("50心动币" to "购买", b.tvDetailPrice.text.toString() to b.tvEquip.text.toString())
        b.btnEquip.performClick()
        toast("购买成功")
        assertTrue(runUntil { b.tvEquip.text == "装扮" })
        // 100 - 50 = 50 coins left after buying.
        assertEquals(50L, server.coins(uid))

        TestSupport.item(b.recyclerView, 2).performClick()
        // Item 2 is members-only; its button leads to the membership page and charges nothing, so
        // the balance stays at 50.
        assertEquals("会员免费" to "开通会员", b.tvDetailPrice.text.toString() to b.tvEquip.text.toString())
        b.btnEquip.performClick()
        assertEquals(VipNewActivity::class.java.name, TestSupport.nextStarted()?.component?.className)
        assertEquals(50L, server.coins(uid))
    }

    @Test
    fun coinPurchaseStaysUnpaidAndOrdersPage() {
        val uid = TestSupport.newUser()
        val currency = fromHome { it.binding.currency } as CurrencyActivity
        assertTrue(runUntil { currency.binding.balance.text == "心动币余额：0" })
        currency.binding.buy.performClick()
        val dialog = ShadowDialog.getLatestDialog() as PurchaseCurrencyDialog
        val grid = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(runUntil { grid.adapter?.itemCount == 2 })
        // Clicks the first package's price text, which starts the pay page with its extras.
        TestSupport.item(grid, 0).findViewById<TextView>(R.id.tv_price).performClick()
        val payIntent = TestSupport.nextStarted()!!
        // Price id 101, a 60-coin title and the coin purchase source, read as string extras.
        assertEquals(listOf("101", "60心动币", "V5_COIN"),
            listOf("priceId", "title", "purchaseSource").map { payIntent.getStringExtra(it) })

        val pay = TestSupport.launch(payIntent) as VipPayActivity
        assertTrue(runUntil { pay.viewModel.paymentMethodListResult.value != null })
        pay.binding.pay.performClick()
        val methods = ShadowDialog.getLatestDialog() as PaymentMethodDialog
        // alipay is selected before the user picks a channel.
        assertEquals("alipay", methods.getSelectedPayChannel())
        methods.findViewById<View>(R.id.button).performClick()
        // Payment does not complete: the order exists with kind coin and paid false, and the
        // balance stays 0.
        toast("支付未完成")
        val order = server.state.orders.values.last { it["userId"].asString == uid }
        assertEquals("coin" to false, order["kind"].asString to order["paid"].asBoolean)
        assertEquals(0L, server.coins(uid))

        // Adds 24 paid orders under the server state's lock; with the unpaid coin order above, the
        // user has 25, so one page of 20 and then 5 more.
        synchronized(server.state) {
            repeat(24) { i ->
                server.state.orders["T$uid-$i"] = JsonObject().apply {
                    addProperty("orderNo", "T$uid-$i"); addProperty("userId", uid); addProperty("amount", 12.5)
                    addProperty("orderTime", "2024-01-02 10:00:00"); addProperty("statusName", "已支付")
                }
            }
        }
        val orders = fromHome { it.binding.orderList } as OrderListActivity
        val rv = orders.binding.recyclerView
        assertTrue(runUntil { rv.adapter?.itemCount == 20 })
        // An amount of 12.5 is shown with two decimals, as ¥12.50.
        assertEquals("¥12.50", TestSupport.item(rv, 0).findViewById<TextView>(R.id.tv_amount).text.toString())
        assertFalse(noMore(orders.binding.classicsFooter))
        loadMore(orders.binding.refreshLayout, rv, 25)
        assertTrue(noMore(orders.binding.classicsFooter))
    }

    @Test
    fun vipPagePackageOpensPayPageUnpaidUntilTestMarksItPaid() {
        val uid = TestSupport.newUser()
        val root = (TestSupport.launch(Intent(app, VipNewActivity::class.java)) as VipNewActivity).binding.root
        // Waits for five children on the VIP page's root; the one at index 3 is the package
        // clicked.
        assertTrue(runUntil { root.childCount == 5 })
        root.getChildAt(3).performClick()
        val payIntent = TestSupport.nextStarted()!!
        // Package extras: price id 201, price 30.0, a monthly membership title and the VIP
        // purchase source.
        assertEquals(listOf("201", "30.0", "月度会员", "V5_VIP"),
            listOf("priceId", "price", "title", "purchaseSource").map { payIntent.getStringExtra(it) })
        val pay = TestSupport.launch(payIntent) as VipPayActivity
        assertTrue(runUntil { pay.viewModel.paymentMethodListResult.value != null })
        pay.binding.pay.performClick()
        (ShadowDialog.getLatestDialog() as PaymentMethodDialog).findViewById<View>(R.id.button).performClick()
        toast("支付未完成")
        val order = server.state.orders.values.last { it["userId"].asString == uid }
        assertEquals("member" to false, order["kind"].asString to order["paid"].asBoolean)
        assertFalse(App.isVIP())

        // setPaid flips the order on the server; queryPaymentResult then has the page check it
        // again, after which the page finishes and the app reports VIP.
        assertTrue(server.setPaid(order["orderNo"].asString))
        pay.viewModel.queryPaymentResult(order["orderNo"].asString)
        assertTrue(runUntil { pay.isFinishing && App.isVIP() })
    }

    @Test
    fun coinFlowPagesAndRetriesFailedPage() {
        val uid = TestSupport.newUser()
        synchronized(server.state) {
            // 25 flow entries with ids 1 to 25: a first page of 20 and a second load of 5.
            repeat(25) { i ->
                server.user(uid).flows.add(JsonObject().apply {
                    addProperty("flowId", i + 1); addProperty("sceneDesc", "流水$i"); addProperty("changeAmount", 1)
                    addProperty("createTime", "2024-01-01 10:00:00"); addProperty("coinType", 1)
                })
            }
        }
        val currency = TestSupport.launch(Intent(app, CurrencyActivity::class.java)) as CurrencyActivity
        currency.binding.details.performClick()
        val page = TestSupport.launch(TestSupport.nextStarted()!!) as CurrencyDetailsActivity
        val b = page.binding
        assertTrue(runUntil { b.recyclerView.adapter?.itemCount == 20 })
        assertFalse(noMore(b.classicsFooter))

        val token = SpUtil.getStringOrEmpty(app, "TOKEN")
        // A token the server does not know makes the next page request fail; the test only waits
        // for that request to be sent.
        SpUtil.putString(app, "TOKEN", "expired")
        val asked = server.requests.count { it.endsWith("flow/page") }
        assertTrue(b.refreshLayout.autoLoadMore())
        assertTrue(runUntil { server.requests.count { it.endsWith("flow/page") } > asked })
        // With the real token back, loadMore must reach 25 items, so the failed page is fetched
        // again rather than skipped.
        SpUtil.putString(app, "TOKEN", token)
        loadMore(b.refreshLayout, b.recyclerView, 25)
        assertTrue(noMore(b.classicsFooter))
    }

    @Test
    fun douyinPayCallbackCloses() {
        // The payment callback screen finishes as soon as it is launched.
        assertTrue(TestSupport.launch(Intent(app, DYPayEntryActivity::class.java)).isFinishing)
    }
}
