/*
 * Tests the integral recharge screen reached from the VIP center, using IntegralSteps for
 * navigation, backend stubs and balance reads. openRecharge returns the controller so tests can
 * pause and resume the activity, which is how they trigger a balance refresh after coming back
 * from the pay page. Online paying picks a price cell and a pay method in the same grid and then
 * opens a WebActivity whose url carries the order. The card-key tab is checked with an empty key,
 * a wrong key, a padded key and a reused key. One test makes the help-text request fail so that
 * its retry arrives after the screen is destroyed.
 */
package com.evdanex.qiyou.ui.integral

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.ui.capture.clickInDialog
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.vip.IntegralSteps
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RechargeIntegralActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    /** 会员中心 -> 去充值积分 */
    private fun openRecharge(): ActivityController<RechargeIntegralActivity> {
        val vip = IntegralSteps.openVip().get()
        vip.findViewById<View>(R.id.tv_recharge).performClick()
        val recharge = IntegralSteps.launched(RechargeIntegralActivity::class.java)
        // The empty view hides once the tab data has loaded; reading the grid any earlier would
        // find no rows.
        TestApp.waitUntil("the tabs") { recharge.get().findViewById<View>(R.id.empty_view).visibility == View.GONE }
        return recharge
    }

    /**
     * Returns the balance as shown text, so tests compare strings such as 0 and 1000.
     */
    private fun RechargeIntegralActivity.balance() = findViewById<TextView>(R.id.tv_integral).text.toString()

    @Test
    fun onlinePayOpensPayPageAndBalanceFollowsThePayment() {
        val controller = openRecharge()
        val recharge = controller.get()
        val texts = TestApp.texts(recharge.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("积分充值", "0", "在线", "卡密", "￥6", "60积分", "1400积分")))
        val grid = recharge.findViewById<RecyclerView>(R.id.recycler)
        // Selecting the price cell in row 1 updates the total in tv_money_num to ￥30.
        grid.row(1).performClick()
        TestApp.waitUntil { true }
        assertEquals("￥30", recharge.findViewById<TextView>(R.id.tv_money_num).text.toString())
        // Row 4 of the same grid holds the pay methods, so prices and methods share one adapter.
        assertEquals(listOf("支付宝支付", "微信支付"), TestApp.texts(grid.row(4)))
        grid.row(4).withText("微信支付").performClick()
        TestApp.waitUntil { true }
        // After switching to WeChat pay, rows 0 and 2 are expected to show the WeChat price list.
        assertEquals(listOf("60积分", "6元"), TestApp.texts(grid.row(0)))
        assertEquals("1000积分", TestApp.texts(grid.row(2))[0])
        grid.row(2).performClick()
        recharge.findViewById<View>(R.id.btn_pay).performClick()
        val pay = TestApp.launched(WebActivity::class.java).intent.getStringExtra("url")!!
        assertTrue(pay, pay.startsWith(TestApp.backend.base + "pay/JF"))
        // 未支付：余额不变（先清空，等这次刷新回来）
        recharge.findViewById<TextView>(R.id.tv_integral).text = ""
        // Pausing and then resuming the controller is what makes the screen read the balance
        // again, as on return from the pay page.
        controller.pause().resume()
        TestApp.waitUntil("the unpaid balance") { recharge.balance() == "0" }

        // Marks the order as paid; the order id is the last path segment of the pay url.
        IntegralSteps.stub("stub/integral/pay?order=" + pay.substringAfterLast('/'))
        controller.pause().resume()
        TestApp.waitUntil("the new balance") { recharge.balance() == "1000" }
    }

    @Test
    fun onlyWeChatOpenShowsAndOrdersItsPrices() {
        // With no Alipay prices, only WeChat is offered, yet row 2 must still be the 1000 package
        // and paying must still open a pay url.
        TestApp.backend.data.integral.alipay = emptyList()
        val recharge = openRecharge().get()
        val grid = recharge.findViewById<RecyclerView>(R.id.recycler)
        assertEquals("1000积分", TestApp.texts(grid.row(2))[0])
        grid.row(2).performClick()
        recharge.findViewById<View>(R.id.btn_pay).performClick()
        assertTrue(TestApp.launched(WebActivity::class.java).intent.getStringExtra("url")!!.startsWith(TestApp.backend.base + "pay/JF"))
    }

    @Test
    fun leavingBeforeTheHelpTextArrivesIsSafe() {
        // 卡密说明的请求失败后重试，重试回来时页面已关闭：回调里出错在手机上就是崩溃
        var crash: Throwable? = null
        // Errors RxJava cannot deliver go to this handler instead of being thrown, so the test can
        // assert that none occurred; the finally block resets the plugins so other tests get the
        // default handling.
        RxJavaPlugins.setErrorHandler { crash = it }
        try {
            // Failing the help-text path forces the screen to retry that request.
            TestApp.backend.failingPaths.add("api/config/page")
            val controller = openRecharge()
            // The activity is destroyed before the failure is cleared, so the retry can only
            // succeed after the screen is gone.
            controller.pause().stop().destroy()
            TestApp.backend.failingPaths.clear()
            // Waits a fixed 1.5 seconds of wall-clock time for the retried reply to land.
            val end = System.currentTimeMillis() + 1500
            TestApp.waitUntil("the retried reply") { System.currentTimeMillis() > end }
            assertNull(crash)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun cardKeyAddsItsIntegralOnce() {
        val recharge = openRecharge().get()
        recharge.findViewById<View>(R.id.magic_indicator).withText("卡密").performClick()
        TestApp.waitUntil("the help text") { recharge.findViewById<TextView>(R.id.tv_des)?.text?.contains("每个卡密只能充值一次") == true }
        val key = recharge.findViewById<EditText>(R.id.et_pwd)
        val charge = recharge.findViewById<View>(R.id.tv_recharge)
        charge.performClick()
        // An empty key is refused on the client side, before any request is sent.
        assertEquals("卡密不能为空", ShadowToast.getTextOfLatestToast())
        // A well-formed but unknown key gets past the empty check and is refused by the backend.
        key.setText("QYK0000X0000")
        charge.performClick()
        TestApp.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "卡密错误或已使用" }

        val card = IntegralSteps.stub("stub/integral/card?integral=200")["card_pwd"] as String
        // The spaces around a valid key must be trimmed off, or the key would be refused.
        key.setText(" $card ")
        charge.performClick()
        TestApp.waitUntil("the tips dialog") { IntegralSteps.dialogTextOrEmpty().contains("您充值的200积分已到账，请注意查收，如有问题请联系客服。") }
        // The 200 shows first in the backend balance and then, after a refresh, on screen.
        assertEquals(200, IntegralSteps.balance())
        TestApp.waitUntil("the new balance") { recharge.balance() == "200" }
        clickInDialog("知道了")
        // Resetting the toasts ensures the next wait sees only the refusal of the reused key.
        ShadowToast.reset()
        charge.performClick()
        TestApp.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "卡密错误或已使用" }
        // Reusing the key adds nothing, so the balance stays at 200.
        assertEquals(200, IntegralSteps.balance())

        recharge.findViewById<View>(R.id.tv_buy).performClick()
        val shop = TestApp.launched(WebActivity::class.java).intent.getStringExtra("url")
        assertEquals(TestApp.backend.base + "card/buy", shop)
        // Fetches the shop page over HTTP to check that the url points at a page that actually
        // serves the shop.
        assertTrue(URL(shop).readText().contains("卡密商城"))
    }
}
