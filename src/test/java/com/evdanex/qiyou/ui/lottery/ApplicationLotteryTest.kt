/*
 * Exercises the app lottery: a box is bought through a pay dialog and a pay page, and then a
 * checking dialog polls the order until it is paid, cancelled, the user logs out, or the checks
 * run out. The activity is built by hand from the intent that SelectLotteryGameActivity started,
 * so the test holds an ActivityController and can pause and resume it, as returning from the pay
 * page does. Payments are made by calling the backend stub url directly, and idle advances the
 * main looper one second at a time to drive the polling. The result popup and the record pages are
 * checked against the lottery store.
 */
package com.evdanex.qiyou.ui.lottery

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.lottery.app.ApplicationLotteryActivity
import com.evdanex.qiyou.ui.lottery.app.ApplicationLotteryRecordActivity
import com.evdanex.qiyou.ui.main.MainActivity
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ApplicationLotteryTest {
    private val backend get() = TestApp.backend
    private val store get() = backend.data.lottery
    /**
     * Set by openAppLottery and used later to press logout on that same main screen.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestApp.reset()
        // Every test in this class starts logged in, before the main screen is started.
        TestApp.login()
    }

    /** 我的 -> 抽奖 -> 应用抽奖, kept as a controller so the test can leave for the pay page and come back */
    private fun openAppLottery(): ActivityController<ApplicationLotteryActivity> {
        main = TestApp.start()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        main.findViewById<View>(R.id.tv_mine_lottery).performClick()
        TestApp.launched(SelectLotteryGameActivity::class.java).findViewById<View>(R.id.layout_app_lottery).performClick()
        // nextStarted hands back the intent that was just started; the assert makes sure it
        // targets the lottery activity before it is built.
        val intent = TestApp.nextStarted()!!
        assertEquals(ApplicationLotteryActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, as a normal launch would.
        val controller = Robolectric.buildActivity(ApplicationLotteryActivity::class.java, intent).setup()
        // A visible price label means a package has been loaded and shown.
        TestApp.waitUntil("the package") { controller.get().findViewById<View>(R.id.tv_price).visibility == View.VISIBLE }
        return controller
    }

    /**
     * Finds the package the screen picked by matching the price label; single fails if no package
     * matches or if two share the same text.
     */
    private fun shownPackage(activity: ApplicationLotteryActivity) =
        store.packages.single { activity.findViewById<TextView>(R.id.tv_price).text == "${it.price}币抽奖一次" }

    /**
     * Waits until the fragment with this tag has a view, so the fragment returned is already added
     * and inflated.
     */
    private inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity, tag: String): T {
        TestApp.waitUntil(tag) { (activity.supportFragmentManager.findFragmentByTag(tag) as? T)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /** 买一个宝箱：支付框 -> 支付页 -> 回到抽奖页，返回订单号 */
    private fun buyBox(controller: ActivityController<ApplicationLotteryActivity>): String {
        val activity = controller.get()
        activity.findViewById<View>(R.id.tv_start_lottery).performClick()
        // The pay dialog must show the name and price of the package on screen.
        val pay = dialog<DialogFragment>(activity, "ApplicationLotteryPayFragment").requireView()
        assertEquals("商品名称：${shownPackage(activity).name}", pay.findViewById<TextView>(R.id.tv_goods_name).text.toString())
        assertEquals("￥ ${shownPackage(activity).price}", pay.findViewById<TextView>(R.id.tv_goods_price).text.toString())
        pay.findViewById<View>(R.id.btn_pay).performClick()
        var url: String? = null
        // Takes started intents until one opens WebActivity; intents for other activities are used
        // up and ignored.
        TestApp.waitUntil("the pay page") {
            url = TestApp.nextStarted()?.takeIf { it.component?.className == WebActivity::class.java.name }?.getStringExtra("url")
            url != null
        }
        assertTrue(url!!.startsWith(backend.base + "pay/"))
        assertEquals("请在120秒内完成支付，支付完成后请到获奖记录中开启宝箱！", ShadowToast.getTextOfLatestToast())
        // Pausing and resuming imitates coming back from the pay page, which is what starts the
        // payment check; checking() must then find the dialog.
        controller.pause().resume()
        assertTrue(checking())
        // The order id is the part of the url after pay/.
        return url!!.substringAfter("pay/")
    }

    /**
     * True when some showing dialog contains the checking message; tests use it as the sign that
     * polling is still running.
     */
    private fun checking() = ShadowDialog.getShownDialogs().any {
        it.isShowing && "正在检查是否支付成功，请稍后，点击取消可以前往抽奖记录打开宝箱呦~" in TestApp.texts(it.window!!.decorView)
    }

    /**
     * Advances the main looper one second per step and sleeps 20 ms so replies from the backend
     * thread can arrive; idle(7) moves time forward seven seconds.
     */
    private fun idle(seconds: Long) = repeat(seconds.toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(20)
    }

    @Test
    fun reelShowsTheAppsOfARandomPackage() {
        val activity = openAppLottery().get()
        val names = shownPackage(activity).apps.map { backend.data.capture.game(it)!!.name }
        val reel = TestApp.texts(activity.findViewById(R.id.recycler_app))
        // The reel must show at least 4 texts, all names of apps in the shown package; containsAll
        // ignores repeats.
        assertTrue(reel.size >= 4)
        assertTrue(names.containsAll(reel))
        TestApp.waitUntil("the rules") { activity.findViewById<TextView>(R.id.tv_rule).text.contains("打开宝箱可得其中两款应用") }
    }

    @Test
    fun paidBoxSpinsTheReelAndShowsTheWonApps() {
        val controller = openAppLottery()
        val activity = controller.get()
        val orderId = buyBox(controller)
        // After seven unpaid seconds the checking dialog is still up and no box has been assigned
        // to the order.
        idle(7)
        assertTrue("unpaid, still checking", checking())
        assertNull(store.orders[orderId]!!.box)
        // Pays the order through the stub, so the next poll sees it as paid.
        URL(backend.base + "stub/lottery/pay?order_id=$orderId").readText()
        val start = activity.findViewById<TextView>(R.id.tv_start_lottery)
        val pop = dialog<DialogFragment>(activity, "ApplicationLotteryResultPop")
        assertFalse(checking())
        assertTrue(ShadowToast.showedToast("支付成功开始抽奖"))
        // The popup chips show the box's apps by name, in the order stored.
        assertEquals(store.orders[orderId]!!.box!!.apps.map { backend.data.capture.game(it)!!.name }, TestApp.texts(pop.requireView().findViewById(R.id.fl_app)))
        assertEquals("开始", start.text.toString())
    }

    @Test
    fun twoBoxesBoughtTogetherAreEachFollowedToPayment() {
        val controller = openAppLottery()
        val activity = controller.get()
        // Two boxes bought one after the other each get their own check; paying each one in turn
        // must bring up its own popup, which is closed before the next.
        val first = buyBox(controller)
        val second = buyBox(controller)
        for (orderId in listOf(first, second)) {
            URL(backend.base + "stub/lottery/pay?order_id=$orderId").readText()
            val pop = dialog<DialogFragment>(activity, "ApplicationLotteryResultPop")
            assertEquals(store.orders[orderId]!!.box!!.apps.map { backend.data.capture.game(it)!!.name }, TestApp.texts(pop.requireView().findViewById(R.id.fl_app)))
            pop.requireView().findViewById<View>(R.id.iv_close).performClick()
            TestApp.waitUntil("the popup to close") { activity.supportFragmentManager.findFragmentByTag("ApplicationLotteryResultPop") == null }
        }
    }

    @Test
    fun cancellingTheCheckStopsPolling() {
        val controller = openAppLottery()
        val orderId = buyBox(controller)
        // The cancel button on the checking dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_loading_cancel).performClick()
        TestApp.waitUntil("the cancel") { ShadowToast.getTextOfLatestToast() == "支付状态检查已取消" }
        // Paying after the cancel must not start a draw: seven seconds later there is still no
        // popup and the start label is back.
        URL(backend.base + "stub/lottery/pay?order_id=$orderId").readText()
        idle(7)
        assertEquals("开始", controller.get().findViewById<TextView>(R.id.tv_start_lottery).text.toString())
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("ApplicationLotteryResultPop"))
    }

    @Test
    fun loggingOutStopsPolling() {
        val controller = openAppLottery()
        val orderId = buyBox(controller)
        // Logs out from the main screen while the check is running.
        main.findViewById<View>(R.id.tv_mine_logout).performClick()
        // 再登录同一账号并付款：已停的查询不会再继续
        TestApp.login()
        URL(backend.base + "stub/lottery/pay?order_id=$orderId").readText()
        idle(7)
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("ApplicationLotteryResultPop"))
        // No popup after paying, yet the checking dialog is still showing: polling has stopped
        // while the dialog remains.
        assertTrue(checking())
    }

    @Test
    fun checksRunningOutCloseTheCheckingDialog() {
        val controller = openAppLottery()
        buyBox(controller)
        var seconds = 0
        // Advances 3 seconds at a time until the dialog closes, capped at 600 seconds so a check
        // that never ends fails instead of hanging.
        while (checking() && seconds < 600) {
            idle(3)
            seconds += 3
        }
        assertFalse(checking())
        // The checks must keep going for at least 297 seconds; with 3-second steps the close is
        // only noticed at multiples of 3.
        assertTrue(seconds >= 297)
        assertEquals("开始", controller.get().findViewById<TextView>(R.id.tv_start_lottery).text.toString())
    }

    @Test
    fun recordsOpenABoxAndListTheWonApps() {
        openAppLottery().get().findViewById<View>(R.id.layout_record).performClick()
        val records = TestApp.launched(ApplicationLotteryRecordActivity::class.java)
        assertEquals("获奖记录", records.findViewById<TextView>(R.id.tv_page_title).text.toString())
        assertEquals(listOf("抽中宝箱", "抽中应用"), TestApp.texts(records.findViewById(R.id.magic_indicator)))
        val pager = records.findViewById<ViewPager>(R.id.view_pager)
        val pages = pager.adapter as IndicatorViewPagerAdapter
        val boxes = pages.getItem(0).requireView().findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("the boxes") { boxes.childCount == 2 }
        // The store holds one unopened box and one box that is already open.
        assertEquals(listOf(listOf("幸运宝箱", "打开"), listOf("幸运宝箱", "已开启")), (0..1).map { TestApp.texts(boxes.getChildAt(it)) })
        boxes.getChildAt(0).findViewById<View>(R.id.tv_open).performClick()
        val pop = dialog<DialogFragment>(records, "ApplicationLotteryResultPop")
        val chips = pop.requireView().findViewById<ViewGroup>(R.id.fl_app)
        // Opening the first box shows its two apps; tapping the first chip opens the details of
        // game 103.
        assertEquals(listOf("和平精英", "我的世界"), TestApp.texts(chips))
        chips.getChildAt(0).performClick()
        assertEquals("103", TestApp.launched(GameDetailsActivity::class.java).intent.getStringExtra("id"))
        // The box row switches to its opened label.
        assertEquals("已开启", TestApp.texts(boxes.getChildAt(0)).last())
        pop.requireView().findViewById<View>(R.id.iv_close).performClick()
        TestApp.waitUntil("the popup to close") { pop.dialog == null }

        // On the second tab, a manual refresh lists four won apps; row 0 ends with a name and
        // size-rating text, and tapping it opens game 104.
        pager.currentItem = 1
        val page = pages.getItem(1).requireView()
        page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        val apps = page.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("the won apps") { apps.childCount == 4 }
        assertEquals(listOf("我的世界", "591.00M  评分9.2"), TestApp.texts(apps.getChildAt(0)).takeLast(2))
        assertEquals(listOf("我的世界", "和平精英", "王者荣耀", "原神"), (0..3).map { TestApp.texts(apps.getChildAt(it)).first() })
        apps.getChildAt(0).performClick()
        assertEquals("104", TestApp.launched(GameDetailsActivity::class.java).intent.getStringExtra("id"))
    }
}
