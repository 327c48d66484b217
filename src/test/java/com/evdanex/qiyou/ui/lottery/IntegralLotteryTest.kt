/*
 * Tests the integral lucky turntable: opening it from the mine tab, the prize cells and winner
 * marquee, drawing, having no draws left, the rules and record popups, and the two ways of earning
 * more draws. openTurntable dismisses the home notice first, so later getLatestDialog calls see
 * the turntable's own dialogs, and it waits for the remaining count to appear. dialog looks up a
 * DialogFragment using its class simple name as the tag. User 1001 starts with 3 draws, and the
 * store's draws map and lastDraw let tests check the backend side of each action.
 */
package com.evdanex.qiyou.ui.lottery

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IntegralLotteryTest {
    private val backend get() = TestApp.backend
    private val store get() = backend.data.lottery

    @Before
    fun setUp() = TestApp.reset()

    /** 我的 -> 抽奖 -> 幸运转盘 */
    private fun openTurntable(): IntegralLotteryActivity {
        val main = TestApp.start()
        ShadowDialog.getLatestDialog().dismiss() // 主页的公告
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        main.findViewById<View>(R.id.tv_mine_lottery).performClick()
        val select = TestApp.launched(SelectLotteryGameActivity::class.java)
        select.findViewById<View>(R.id.layout_lucky_turntable).performClick()
        val turntable = TestApp.launched(IntegralLotteryActivity::class.java)
        TestApp.waitUntil("the prizes") { remaining(turntable).isNotEmpty() }
        return turntable
    }

    private fun remaining(activity: IntegralLotteryActivity) = activity.findViewById<TextView>(R.id.tv_remaining_num).text.toString()

    /**
     * The tag is the class simple name, so each popup type must be shown under that tag to be
     * found.
     */
    private inline fun <reified T : DialogFragment> dialog(activity: IntegralLotteryActivity): T {
        TestApp.waitUntil("${T::class.java.simpleName}") {
            (activity.supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as? T)?.view != null
        }
        return activity.supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T
    }

    private fun rows(fragment: DialogFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)

    @Test
    fun turntableShowsPrizesDrawsAndWinners() {
        TestApp.login()
        val turntable = openTurntable()
        assertEquals("剩余抽奖次数：3", remaining(turntable))
        // Eight cells in prize order; each must hold exactly one text, equal to the store's prize
        // title.
        val cells = listOf(R.id.item_index, R.id.item_index1, R.id.item_index2, R.id.item_index3,
            R.id.item_index4, R.id.item_index5, R.id.item_index6, R.id.item_index7)
        assertEquals(store.prizes.map { it.title }, cells.map { TestApp.texts(turntable.findViewById(it)).single() })
        TestApp.waitUntil("the winners") { "恭喜用户游侠获得50积分" in TestApp.texts(turntable.findViewById(R.id.marqueeView)) }
    }

    @Test
    fun drawStopsOnTheDrawnPrize() {
        TestApp.login()
        val turntable = openTurntable()
        turntable.findViewById<View>(R.id.iv_start).performClick()
        TestApp.waitUntil("the result dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val prize = store.lastDraw!!
        // The expected dialog text depends on whether the drawn prize's integral is above zero.
        val expected = if (prize.integral > 0) "恭喜你抽中了${prize.title}" else "差一点就中奖了，请再接再厉！"
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(expected))
        // 3 minus this draw leaves 2, and the start button is enabled again after the result.
        assertEquals("剩余抽奖次数：2", remaining(turntable))
        assertTrue(turntable.findViewById<View>(R.id.iv_start).isEnabled)

        // 抽奖的回复丢了：不重发，只用掉一次
        ShadowDialog.getLatestDialog().dismiss()
        // Drops the reply to the next draw request, so the app gets no answer for it.
        backend.lostReplies.add("api/lottery/draw")
        turntable.findViewById<View>(R.id.iv_start).performClick()
        // The button turning enabled again means the failure path has finished.
        TestApp.waitUntil("the failed draw") { turntable.findViewById<View>(R.id.iv_start).isEnabled }
        // 1 left is 3 minus two draws, so the lost draw was counted once and not sent a second
        // time.
        assertEquals(1, store.draws["1001"])
    }

    @Test
    fun noDrawsLeftShowsTheTipsDialog() {
        // This account has no draws, so the start click shows the tips dialog and no draw reaches
        // the store.
        TestApp.login("13800000002")
        val turntable = openTurntable()
        assertEquals("剩余抽奖次数：0", remaining(turntable))
        turntable.findViewById<View>(R.id.iv_start).performClick()
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains("你已经没有抽奖次数啦，请完成任务或者用积分兑换抽奖次数"))
        assertEquals(null, store.lastDraw)
    }

    @Test
    fun rulesPopupShowsRulesAndWinningPrizes() {
        // No login here; the rules popup is expected to open without it.
        val turntable = openTurntable()
        turntable.findViewById<View>(R.id.layout_rule).performClick()
        val pop = dialog<IntegralLotteryRulePop>(turntable)
        assertTrue(pop.requireView().findViewById<TextView>(R.id.tv_content).text.contains("每次抽奖消耗1次抽奖机会"))
        // The popup lists six prize rows.
        assertEquals(6, rows(pop).adapter!!.itemCount)
        // Tapping the root view closes the popup.
        pop.requireView().findViewById<View>(R.id.root_view).performClick()
        TestApp.waitUntil("the popup to close") { pop.dialog == null }
    }

    @Test
    fun recordsPageTwentyAtATime() {
        TestApp.login()
        val turntable = openTurntable()
        turntable.findViewById<View>(R.id.layout_record).performClick()
        val records = dialog<LotteryRecordFragment>(turntable)
        // 20 rows per page; load-more brings the total to 25.
        TestApp.waitUntil("the first page") { rows(records).adapter!!.itemCount == 20 }
        TestApp.waitUntil { rows(records).childCount > 0 }
        // The first row shows a signed amount and a time given to the minute.
        assertEquals(listOf("+20", "2023-11-15 23:13"), TestApp.texts(rows(records).getChildAt(0)))
        records.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        TestApp.waitUntil("the second page") { rows(records).adapter!!.itemCount == 25 }
        records.requireView().findViewById<View>(R.id.iv_close).performClick()
        TestApp.waitUntil("the records to close") { records.dialog == null }
    }

    @Test
    fun sharingTheTaskAddsADraw() {
        TestApp.login()
        val turntable = openTurntable()
        turntable.findViewById<View>(R.id.btn_get1).performClick()
        val tasks = dialog<CompleteTaskLotteryNumFragment>(turntable)
        TestApp.waitUntil("the tasks") { rows(tasks).childCount == 2 }
        val share = rows(tasks).getChildAt(0)
        assertEquals(listOf("分享到QQ", "+1", "分享"), TestApp.texts(share))
        share.findViewById<View>(R.id.tv_action).performClick()
        // 3 draws plus 1 from the share makes 4.
        TestApp.waitUntil("the added draw") { remaining(turntable) == "剩余抽奖次数：4" }
        TestApp.waitUntil("the task done") { TestApp.texts(rows(tasks).getChildAt(0)).last() == "明天继续" }
        // 今日已完成的任务再点只提示
        rows(tasks).getChildAt(0).findViewById<View>(R.id.tv_action).performClick()
        // The second tap on a finished task only shows a toast, and the draw count stays at 4.
        assertEquals("今日任务已完成，明天再来吧", ShadowToast.getTextOfLatestToast())
        assertEquals(4, store.draws["1001"])
    }

    @Test
    fun exchangingIntegralAddsDraws() {
        TestApp.login()
        // The balance is set to 100 before opening, so the exchange popup shows it.
        backend.data.account.byUid("1001")!!.integral = 100
        val turntable = openTurntable()
        turntable.findViewById<View>(R.id.btn_get2).performClick()
        val exchange = dialog<ExchangeLotteryNumFragment>(turntable)
        val view = exchange.requireView()
        assertEquals("每30积分可兑换1次抽奖机会", view.findViewById<TextView>(R.id.tv_exchange_tips).text.toString())
        TestApp.waitUntil("the balance") { view.findViewById<TextView>(R.id.tv_remaining_integral).text == "剩余积分：100" }
        // 不能少于 1 次
        view.findViewById<View>(R.id.iv_sub).performClick()
        assertEquals("1", view.findViewById<TextView>(R.id.tv_num).text.toString())
        view.findViewById<View>(R.id.iv_plus).performClick()
        val button = view.findViewById<TextView>(R.id.btn_exchange)
        // The plus button makes 2 draws, at 30 each, for a cost of 60.
        assertEquals("花费60积分兑换", button.text.toString())
        button.performClick()
        // 3 plus 2 gives 5 draws; the popup closes and the balance falls from 100 to 40.
        TestApp.waitUntil("the new count") { remaining(turntable) == "剩余抽奖次数：5" }
        assertFalse(exchange.isAdded)
        assertEquals(40, backend.data.account.byUid("1001")!!.integral)
    }
}
