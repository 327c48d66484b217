/*
 * Tests the bot list reached from the 我的 tab and the coin recharge sheet opened from its balance.
 * The recharge test follows an order from picking a package and a pay method, to the web pay page
 * the app starts, to the balance that the list reloads each time it resumes. Coins appear only
 * once the backend's stub pay endpoint has marked the order paid. With no packages, paying shows a
 * toast and creates no order.
 */
package com.evdanex.qiyou.ui.ai

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AiCustomerListActivityTest {
    private val ai get() = TestApp.backend.data.ai

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun mineEntryListsBotsAndBalance() {
        val list = AiFlow.openAiList().get()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("bots") { recycler.adapter!!.itemCount == 3 }
        // Waiting for row 2 to be bound makes sure all three bots are drawn before their texts are
        // collected.
        AiFlow.row(recycler, 2)
        val texts = TestApp.texts(recycler)
        assertTrue(texts.containsAll(listOf("小雅", "林夕", "阿琳", "元气满满的游戏搭子，一起开黑吧")))
        assertEquals("AI女友", list.findViewById<TextView>(R.id.tv_page_title).text.toString())
        assertEquals("0", list.findViewById<TextView>(R.id.tv_ka_coin).text.toString())
    }

    /** opens the recharge sheet from the balance */
    private fun openRecharge(list: AiCustomerListActivity): View {
        list.findViewById<View>(R.id.layout_ka_coin).performClick()
        // The sheet is a DialogFragment found by its tag. Its view exists only some time after the
        // click, so the test waits for it.
        TestApp.waitUntil("the recharge sheet") { list.supportFragmentManager.findFragmentByTag("RechargeKaCoinFragment")?.view != null }
        return (list.supportFragmentManager.findFragmentByTag("RechargeKaCoinFragment") as DialogFragment).requireView()
    }

    @Test
    fun rechargeOrderOpensPayPageAndCoinsArriveOnlyWhenPaid() {
        TestApp.login()
        val controller = AiFlow.openAiList()
        val sheet = openRecharge(controller.get())
        val packs = sheet.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("packages") { packs.adapter!!.itemCount == 4 }
        // The first package starts selected.
        assertTrue(AiFlow.row(packs, 0).findViewById<View>(R.id.rootView).isSelected)
        AiFlow.row(packs, 1).performClick()
        // The condition is true at once. The call is made only for what waitUntil does on each
        // pass, here between the click and reading row 1.
        TestApp.waitUntil { true }
        assertEquals(listOf("300咔币", "30元"), TestApp.texts(AiFlow.row(packs, 1)))
        assertTrue(AiFlow.row(packs, 1).findViewById<View>(R.id.rootView).isSelected)
        sheet.findViewById<View>(R.id.rb_zfb).performClick()
        sheet.findViewById<View>(R.id.btn_pay).performClick()

        val web = AiFlow.started(WebActivity::class.java).get()
        // The 120-second warning toast is shown when the pay page is opened.
        assertEquals("请在120秒内完成支付，不然充值成功也不会到账！", ShadowToast.getTextOfLatestToast())
        val url = web.intent.getStringExtra("url")!!
        // single() also checks that exactly one order was created.
        val order = ai.orders.values.single()
        assertEquals(TestApp.backend.base + "pay/" + order.id, url)
        // The pay page is fetched from the test backend and shows the amount and the unpaid state.
        assertTrue(URL(url).readText().contains("30 元，待支付"))
        assertEquals("1001", order.uid)
        // 未支付：回到列表余额不变（先清空，等这次刷新回来）
        val coins = controller.get().findViewById<TextView>(R.id.tv_ka_coin)
        // Clearing the text lets the wait below tell the reloaded "0" apart from the old value.
        coins.text = ""
        // Pausing and resuming makes the list reload the balance.
        controller.pause().resume()
        TestApp.waitUntil("the unpaid balance") { coins.text.toString() == "0" }
        assertFalse(order.paid)
        // 支付完成后回到列表，余额到账
        URL(TestApp.backend.base + "stub/ai/pay?order_id=" + order.id).readText()
        controller.pause().resume()
        TestApp.waitUntil("the coins") { coins.text.toString() == "300" }
    }

    @Test
    fun noPackagesMeansNothingToPay() {
        TestApp.login()
        // With the package list empty, the sheet shows its no-package text and has nothing
        // selected.
        ai.packages.clear()
        val sheet = openRecharge(AiFlow.openAiList().get())
        TestApp.waitUntil("no packages") { TestApp.texts(sheet).contains("未获取到充值套餐") }
        sheet.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("请选择需要充值的咖币", ShadowToast.getTextOfLatestToast())
        assertTrue(ai.orders.isEmpty())
    }
}
