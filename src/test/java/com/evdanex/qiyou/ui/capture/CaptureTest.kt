/*
 * Tests for guides. The list pages and asks for login; details show a WebView body and comments
 * sorted by newest or hottest; paid guides stay behind an overlay; comments and replies go on top;
 * a game is picked by search; a new guide goes through review before it reaches the list; and the
 * review list can filter and set prices. guideList hosts CaptureListFragment in a bare
 * FragmentActivity, the way the home tab does. openGuide, comments and body build on it to reach a
 * guide's details. Row and text lookups come from the Views.kt extensions.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.CaptureAuditInfo
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.Reply
import com.evdanex.qiyou.ui.details.comment.MessageCommentAdapter
import com.evdanex.qiyou.ui.account.LoginActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private val backend get() = TestApp.backend

    @Before
    fun setUp() = TestApp.reset()

    /** the guide list as the home tab hosts it */
    private fun guideList(): ActivityController<FragmentActivity> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = controller.get()
        // commitNow adds the fragment before the line returns, so its views exist when the wait
        // starts.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CaptureListFragment()).commitNow()
        TestApp.waitUntil("guides") { host.findViewById<RecyclerView>(R.id.recycler).rows.isNotEmpty() }
        return controller
    }

    /** opens guide [position] of the list and waits for its details */
    private fun openGuide(position: Int): CaptureDetailsActivity {
        guideList().get().findViewById<RecyclerView>(R.id.recycler).row(position).performClick()
        val details = TestApp.launched(CaptureDetailsActivity::class.java)
        // empty_view turns GONE once the details are loaded.
        TestApp.waitUntil("details") { details.findViewById<View>(R.id.empty_view).visibility == View.GONE }
        return details
    }

    /**
     * The first RecyclerView found depth-first under the coordinator is the comment list.
     */
    private fun comments(details: CaptureDetailsActivity): RecyclerView = details.findViewById<View>(R.id.coordinator).first()

    private fun body(details: CaptureDetailsActivity): String =
        shadowOf(details.findViewById<View>(R.id.coordinator).first<WebView>()).lastLoadDataWithBaseURL.data

    @Test
    fun guideListPagesAndShowsPublishButtonWhenLoggedIn() {
        TestApp.start()
        val list = guideList()
        val host = list.get()
        val recycler = host.findViewById<RecyclerView>(R.id.recycler)
        // guideList has already waited for rows; the first page holds 20.
        assertEquals(20, recycler.rows.size)
        // The publish button is hidden while logged out.
        assertEquals(View.GONE, host.findViewById<View>(R.id.iv_upload).visibility)
        val first = recycler.row(0)
        first.withText("原神新手入门攻略")
        first.withText("游侠")
        recycler.row(0).performClick()
        // Opening a guide while logged out starts LoginActivity instead.
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted()!!.component!!.className)

        TestApp.login()
        // Pausing and resuming after login makes the list show the publish button.
        list.pause().resume()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.iv_upload).visibility)
        host.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        // 23 is 20 plus 3 on page two.
        TestApp.waitUntil("page 2") { recycler.rows.size == 23 }
    }

    @Test
    fun readGuideShowsBodyAndCommentsByNewestAndHottest() {
        TestApp.start()
        TestApp.login()
        val details = openGuide(1)
        val header = TestApp.texts(details.window.decorView)
        // The collected texts are the failure message, so a missing title shows what was on
        // screen.
        assertTrue(header.toString(), header.containsAll(listOf("攻略详情", "王者荣耀新手入门攻略", "咖友三号", "王者荣耀")))
        assertTrue(body(details).contains("先做主线"))
        val comments = comments(details)
        // At least 20, since page two may already be loaded by the time this check runs.
        TestApp.waitUntil("comments") { comments.rows.size >= 20 }
        // Newest first puts the 22nd-floor comment on top.
        comments.row(0).withText("资源规划这段很有用（22楼）")
        details.withText("最热").performClick()
        // Hottest first puts the first-floor comment, with its 25 replies, on top.
        TestApp.waitUntil("hottest first") { (comments.rows[0] as Comment).content == "按这个思路打过了（1楼）" }
        comments.row(0).withText("查看全部 25 条回复")
    }

    @Test
    fun paidGuideShowsPayOverlayUntilIntegralIsPaid() {
        TestApp.start()
        TestApp.login()
        val details = openGuide(0)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.layout_pay).visibility)
        details.withText("本篇由作者设置支付 10 积分查看")
        // Before payment the WebView has no body text.
        assertEquals("", body(details))
        details.withText("支付查看").performClick()
        clickInDialog("立即支付")
        // The first attempt fails because the account has too few points.
        TestApp.waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "积分不足" }
        // Raising the backend account's points to 30 lets the second attempt succeed.
        backend.data.account.byUid("1001")!!.integral = 30
        details.withText("支付查看").performClick()
        clickInDialog("立即支付")
        TestApp.waitUntil("paid") { details.findViewById<View>(R.id.layout_pay).visibility == View.GONE }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(body(details).contains("先做主线"))
        // 30 minus the 10-point price leaves 20.
        assertEquals(20, backend.data.account.byUid("1001")!!.integral)
    }

    @Test
    fun commentOnGuideShowsAtTheTop() {
        TestApp.start()
        TestApp.login()
        val details = openGuide(1)
        val comments = comments(details)
        TestApp.waitUntil("comments") { comments.rows.size >= 20 }
        // If only page one is shown, load more is started by hand. Either way the list then
        // reaches 22.
        if (comments.rows.size == 20) (comments.adapter as MessageCommentAdapter).loadMoreModule.loadMoreToLoading()
        TestApp.waitUntil("page 2") { comments.rows.size == 22 }
        details.findViewById<View>(R.id.iv_comment).performClick()
        assertEquals("还没输入内容呢", ShadowToast.getTextOfLatestToast())
        details.findViewById<EditText>(R.id.et_comment).setText("太有用了，感谢作者")
        details.findViewById<View>(R.id.iv_comment).performClick()
        TestApp.waitUntil("the new comment") { (comments.rows[0] as Comment).content == "太有用了，感谢作者" }
        // Posting reloads page one, so the list drops from 22 to 20 with the new comment first.
        assertEquals(20, comments.rows.size)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        assertEquals("", details.findViewById<EditText>(R.id.et_comment).text.toString())
    }

    @Test
    fun replyInCommentThreadShowsOnceAfterLoadMore() {
        TestApp.start()
        TestApp.login()
        val details = openGuide(1)
        val comments = comments(details)
        TestApp.waitUntil("comments") { comments.rows.size >= 20 }
        details.withText("最热").performClick()
        // The wait checks the top comment's reply count, since the sort change finishes after the
        // click.
        TestApp.waitUntil("hottest first") { (comments.rows[0] as Comment).replys.size == 25 }
        comments.row(0).withText("查看全部 25 条回复").performClick()
        val thread = TestApp.launched(CaptureCommentDetailsActivity::class.java)
        thread.withText("按这个思路打过了（1楼）")
        val replies = thread.findViewById<RecyclerView>(R.id.recycler)
        // The thread opens with all 25 replies the comment already held.
        assertEquals(25, replies.rows.size)
        val refresh = thread.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.autoRefresh()
        // A refresh replaces them with page one, 20 replies, and the refresh state returns to
        // None.
        TestApp.waitUntil("page 1") { replies.rows.size == 20 && refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        // 25 is 20 plus 5 on page two.
        TestApp.waitUntil("page 2") { replies.rows.size == 25 }
        thread.findViewById<EditText>(R.id.et_comment).setText("我也这么觉得")
        thread.findViewById<View>(R.id.iv_comment).performClick()
        TestApp.waitUntil("the new reply") { (replies.rows[0] as Reply).content == "我也这么觉得" }
        // Replying reloads page one, so the list is back to 20 with the new reply first, under the
        // logged-in user's name.
        assertEquals(20, replies.rows.size)
        replies.row(0).withText("小奇")
    }

    @Test
    fun chooseGameBySearch() {
        TestApp.start()
        TestApp.login()
        guideList().get().findViewById<View>(R.id.iv_upload).performClick()
        val release = TestApp.launched(ReleaseCaptureActivity::class.java)
        release.findViewById<View>(R.id.layout_select_app).performClick()
        val select = TestApp.launched(SelectGameActivity::class.java)
        TestApp.waitUntil("recommended") { select.findViewById<RecyclerView>(R.id.recycler_hot).rows.size == 20 }
        val search = select.findViewById<EditText>(R.id.et_search)
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching with an empty box shows a toast and does not search.
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast())
        search.setText("王者")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestApp.waitUntil("results") { select.findViewById<TextView>(R.id.tv_search_result).text == "搜索到1个结果" }
        select.findViewById<RecyclerView>(R.id.recycler).row(0).performClick()
        // Picking a game finishes the selection screen.
        assertTrue(select.isFinishing)
        // The result is handed to the release screen by hand, using the code and intent that the
        // selection screen set.
        shadowOf(release).receiveResult(Intent(release, SelectGameActivity::class.java), shadowOf(select).resultCode, shadowOf(select).resultIntent)
        release.withText("王者荣耀")
    }

    @Test
    fun publishedGuideGoesToReviewAndOncePassedToTheList() {
        val main = TestApp.start()
        TestApp.login()
        val list = guideList().get()
        list.findViewById<View>(R.id.iv_upload).performClick()
        val release = TestApp.launched(ReleaseCaptureActivity::class.java)
        val publish = release.withText("发布")
        publish.performClick()
        // Publish checks fields in order: title, then content, then app. Each click stops at the
        // first one that is missing.
        assertEquals("请输入攻略标题", ShadowToast.getTextOfLatestToast())
        release.findViewById<EditText>(R.id.et_title).setText("金铲铲之战上分思路")
        publish.performClick()
        assertEquals("请输入攻略内容", ShadowToast.getTextOfLatestToast())
        release.findViewById<EditText>(R.id.et_desc).setText("前期连胜\n后期转九五")
        publish.performClick()
        assertEquals("请选择应用", ShadowToast.getTextOfLatestToast())
        release.findViewById<View>(R.id.layout_select_app).performClick()
        val select = TestApp.launched(SelectGameActivity::class.java)
        val hot = select.findViewById<RecyclerView>(R.id.recycler_hot)
        TestApp.waitUntil("recommended") { hot.rows.isNotEmpty() }
        hot.row(0).performClick()
        shadowOf(release).receiveResult(Intent(release, SelectGameActivity::class.java), shadowOf(select).resultCode, shadowOf(select).resultIntent)
        release.withText("原神")
        publish.performClick()
        // The release screen finishing marks a successful publish.
        TestApp.waitUntil("published") { release.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())

        main.findViewById<View>(R.id.tv_mine_capture_audit).performClick()
        val audit = TestApp.launched(CaptureAuditListActivity::class.java)
        val reviews = audit.findViewById<RecyclerView>(R.id.recycler)
        // Three guides in review: the two already there plus the new one.
        TestApp.waitUntil("in review") { reviews.rows.size == 3 }
        reviews.row(0).withText("金铲铲之战上分思路")
        reviews.row(0).withText("审核中")
        reviews.row(0).withText("通过").performClick()
        // Passing a guide takes it off the review list, leaving 2.
        TestApp.waitUntil("passed") { reviews.rows.size == 2 }
        assertEquals("状态修改成功", ShadowToast.getTextOfLatestToast())
        val guides = list.findViewById<RecyclerView>(R.id.recycler)
        // After a refresh, the passed guide heads the list and shows its game.
        list.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        TestApp.waitUntil("the new guide") { (guides.rows[0] as CaptureInfo).title == "金铲铲之战上分思路" }
        guides.row(0).withText("原神")
    }

    /** logs in and opens 攻略审核 from the 我的 page, with its two guides in review */
    private fun openReviews(): CaptureAuditListActivity {
        val main = TestApp.start()
        TestApp.login()
        main.findViewById<View>(R.id.tv_mine_capture_audit).performClick()
        val audit = TestApp.launched(CaptureAuditListActivity::class.java)
        TestApp.waitUntil("in review") { audit.findViewById<RecyclerView>(R.id.recycler).rows.size == 2 }
        return audit
    }

    @Test
    fun reviewListFiltersByStatusAndTitleAndSetsThePrice() {
        val audit = openReviews()
        val reviews = audit.findViewById<RecyclerView>(R.id.recycler)
        // The price dialog rejects empty input with a toast and stays open for the next confirm.
        reviews.row(0).withText("修改积分").performClick()
        clickInDialog("确认")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().window!!.decorView.first<EditText>().setText("5")
        clickInDialog("确认")
        TestApp.waitUntil("price set") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        reviews.row(0).withText("5积分")
        // Row 0 is the guide with id 24, and its new price is saved on the backend.
        assertEquals(5, backend.data.capture.captures.first { it.id == "24" }.integral)
        val search = audit.findViewById<EditText>(R.id.et_search)
        search.setText("第五")
        // The search box filters by title on each text change.
        TestApp.waitUntil("found") { reviews.rows.size == 1 }
        reviews.row(0).withText("第五人格监管者入门")
        // Clearing the box brings back both guides.
        search.setText("")
        TestApp.waitUntil("all") { reviews.rows.size == 2 }
        audit.withText("未通过").performClick()
        // The 未通过 filter shows only refused guides, whose status is "2".
        TestApp.waitUntil("refused") { reviews.rows.size == 1 && (reviews.rows[0] as CaptureAuditInfo).status == "2" }
        reviews.row(0).withText("光遇跑图路线")
    }

    @Test
    fun reviewDetailsRefusesAGuide() {
        val audit = openReviews()
        val reviews = audit.findViewById<RecyclerView>(R.id.recycler)
        // Row 1 is the guide with id 25.
        reviews.row(1).performClick()
        val details = TestApp.launched(CaptureAuditDetailsActivity::class.java)
        details.withText("第五人格监管者入门")
        details.withText("第五人格")
        details.withText("拒绝").performClick()
        TestApp.waitUntil("refused") { details.isFinishing }
        assertEquals("状态修改成功", ShadowToast.getTextOfLatestToast())
        // Refusing sets the backend status to 2 and closes the details screen.
        assertEquals(2, backend.data.capture.captures.first { it.id == "25" }.status)
    }
}
