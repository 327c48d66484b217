/*
 * Checks the membership page. Combos and pay types change the shown price. With too little
 * integral, a dialog offers tasks and recharge. Opening by integral charges the backend account
 * exactly once per request that reaches it. Opening by money goes to a web pay page and counts
 * only after the order is marked paid. Balances are read from the backend through IntegralSteps.
 */
package com.evdanex.qiyou.ui.vip

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.ui.capture.clickInDialog
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.integral.RechargeIntegralActivity
import com.evdanex.qiyou.ui.task.IntegralTaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyVipActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    private fun MyVipActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun pageShowsCombosPrivilegesAndPriceFollowsChoice() {
        val vip = IntegralSteps.openVip().get()
        assertEquals("开通会员", vip.text(R.id.tv_page_title))
        assertEquals("小奇", vip.text(R.id.tv_name))
        assertEquals("开通", vip.text(R.id.tv_open))
        val combos = vip.findViewById<RecyclerView>(R.id.recycler_combo)
        assertEquals(3, combos.adapter!!.itemCount)
        assertEquals(listOf("月卡", "300", "积分", "600"), TestApp.texts(combos.row(0)))
        assertEquals(3, vip.findViewById<RecyclerView>(R.id.recycler_privilege).adapter!!.itemCount)
        // By default the first combo is selected and paid by integral, so the price shown is 300.
        assertEquals("积分" to "300", vip.text(R.id.tv_current_type_name) to vip.text(R.id.tv_current_integral))

        combos.row(2).performClick()
        // Choosing the third combo updates the integral price shown to 2500.
        assertEquals("2500", vip.text(R.id.tv_current_integral))
        vip.findViewById<RecyclerView>(R.id.recycler_paytype).row(1).performClick()
        // Pay type row 1 switches to money. The same combo then costs ￥128, and its row shows
        // money prices.
        assertEquals("￥" to "128", vip.text(R.id.tv_current_type_name) to vip.text(R.id.tv_current_integral))
        assertEquals(listOf("年卡", "￥128", "￥256"), TestApp.texts(combos.row(2)))
    }

    @Test
    fun tooLittleIntegralOffersTasksAndRecharge() {
        val vip = IntegralSteps.openVip().get()
        IntegralSteps.openTipsDialog(vip)
        assertTrue(IntegralSteps.dialogText().contains("您的积分已不足，请充值积分或获取积分再下载。"))
        clickInDialog("积分任务")
        TestApp.launched(IntegralTaskActivity::class.java)
        IntegralSteps.openTipsDialog(vip)
        clickInDialog("去充值")
        TestApp.launched(RechargeIntegralActivity::class.java)
        // Following either dialog option spends nothing, so the balance stays at 0.
        assertEquals(0, IntegralSteps.balance())
    }

    @Test
    fun openByIntegralSpendsIt() {
        // Credits 1800 integral through a backend-only route before the page loads.
        IntegralSteps.stub("stub/integral/add?uid=1001&integral=1800")
        val vip = IntegralSteps.openVip().get()
        vip.findViewById<RecyclerView>(R.id.recycler_combo).row(1).performClick()
        // 开通的回复丢了：不重发，只扣一次
        TestApp.backend.lostReplies.add("api/vip/open")
        // Clears earlier toasts, so the wait below sees only the toast from the lost reply.
        ShadowToast.reset()
        vip.findViewById<TextView>(R.id.tv_open).performClick()
        TestApp.waitUntil("the lost reply") { ShadowToast.shownToastCount() > 0 }
        // The second combo costs 800: 1800 − 800 = 1000. The backend charged once even though the
        // reply never arrived, and no retry charged again.
        assertEquals(1000, IntegralSteps.balance())
        TestApp.backend.lostReplies.clear()
        vip.findViewById<TextView>(R.id.tv_open).performClick()
        // The second open charges again, 1000 − 800 = 200, and the page turns into the renewal
        // view.
        TestApp.waitUntil("the membership") { vip.text(R.id.tv_open) == "续费" }
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast())
        assertTrue(vip.text(R.id.tv_desc).startsWith("会员有效期 "))
        assertEquals("续费会员", vip.text(R.id.tv_page_title))
        assertEquals(200, IntegralSteps.balance())
    }

    @Test
    fun payOrderOpensPayPageAndCountsOnlyOncePaid() {
        val controller = IntegralSteps.openVip()
        val vip = controller.get()
        vip.findViewById<RecyclerView>(R.id.recycler_paytype).row(1).performClick()
        vip.findViewById<TextView>(R.id.tv_open).performClick()
        // Paying by money opens a web page whose url comes from the backend's pay/VIP route.
        val pay = TestApp.launched(WebActivity::class.java).intent.getStringExtra("url")!!
        assertTrue(pay, pay.startsWith(TestApp.backend.base + "pay/VIP"))
        assertEquals("请在120秒内完成支付，不然充值成功也不会到账！", ShadowToast.getTextOfLatestToast())
        // 未支付：回到会员页仍是开通（先清空按钮字，等这次刷新回来）
        vip.findViewById<TextView>(R.id.tv_open).text = ""
        // Pausing and resuming makes the page reload the membership.
        controller.pause().resume()
        TestApp.waitUntil("the unpaid refresh") { vip.text(R.id.tv_open) == "开通" }

        // Marks the order paid, using the last path segment of the pay url as the order id.
        IntegralSteps.stub("stub/integral/pay?order=" + pay.substringAfterLast('/'))
        controller.pause().resume()
        TestApp.waitUntil("the paid membership") { vip.text(R.id.tv_open) == "续费" }
        // A money payment leaves the integral balance at 0.
        assertEquals(0, IntegralSteps.balance())
    }
}
