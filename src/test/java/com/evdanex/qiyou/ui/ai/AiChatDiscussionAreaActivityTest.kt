/*
 * Robolectric tests for a bot's discussion area: its paged comment list, the reply thread that a
 * comment opens, and the tutorial page behind the title bar's right-hand text. Each test starts
 * from a reset, logged-in TestApp and reaches the screen through AiFlow. Loading finishes after
 * the clicks return, so each check waits on adapter sizes, refresh states or toasts. The post
 * helper is used on both the comment screen and the reply screen, because both share the bt_send
 * and et_comment ids.
 */
package com.evdanex.qiyou.ui.ai

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AiChatDiscussionAreaActivityTest {
    @Before
    fun setUp() {
        TestApp.reset()
        // Login runs after reset, so every test here starts signed in.
        TestApp.login()
    }

    /** sends what the box holds, the empty box first */
    private fun post(screen: android.app.Activity, text: String) {
        screen.findViewById<View>(R.id.bt_send).performClick()
        // This check assumes the box is empty on entry. Both callers pass a screen whose box has
        // never been filled.
        assertEquals("还没输入内容呢", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_comment).setText(text)
        screen.findViewById<View>(R.id.bt_send).performClick()
        TestApp.waitUntil("the post") { ShadowToast.getTextOfLatestToast() == "发布成功" }
        // A successful send also clears the input box.
        assertEquals("", screen.findViewById<EditText>(R.id.et_comment).text.toString())
    }

    private fun commentList(area: AiChatDiscussionAreaActivity): RecyclerView {
        val scroll = area.findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator)
        // The comment list is the one RecyclerView among the scroll layout's direct children.
        // single() throws if there is none or more than one, so adding another list child to that
        // layout breaks this lookup.
        return (0 until scroll.childCount).map { scroll.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
    }

    @Test
    fun commentsPageAndAPostedCommentShowsFirst() {
        val area = AiFlow.openDiscussion()
        val header = TestApp.texts(area.findViewById(R.id.coordinator))
        assertTrue(header.containsAll(listOf("小雅", "温柔体贴的邻家女孩，喜欢听你讲今天的故事")))
        val list = commentList(area)
        val adapter = list.adapter as AiChatDiscussionAreaAdapter
        // The first page holds 20 comments.
        TestApp.waitUntil("the first page") { adapter.data.size == 20 }
        val first = TestApp.texts(AiFlow.row(list, 0))
        // Comments run newest first. The top comment shows its latest reply and its total of 22
        // replies.
        assertTrue(first.containsAll(listOf("第23条评论：小雅今天也很可爱", "游侠 : 第22条回复：同意", "查看全部 22 条回复")))
        // Showing the last row triggers load more. 23 is 20 from page one plus 3 from the last
        // page, and after that page load more is switched off.
        list.scrollToPosition(adapter.itemCount - 1)
        TestApp.waitUntil("the last page") { adapter.data.size == 23 }
        assertFalse(adapter.loadMoreModule.isEnableLoadMore)

        post(area, "小雅的声音真好听")
        // Posting reloads from page one: the size returns to 20 and the new comment is at index 0.
        TestApp.waitUntil("the new comment") { adapter.data.size == 20 && adapter.data[0].content == "小雅的声音真好听" }
        // The new comment carries the name of the logged-in user.
        assertEquals("小奇", adapter.data[0].user.name)
    }

    @Test
    fun repliesPageAndAReplyShowsFirst() {
        val area = AiFlow.openDiscussion()
        val list = commentList(area)
        TestApp.waitUntil("the comments") { (list.adapter as AiChatDiscussionAreaAdapter).data.isNotEmpty() }
        // Tapping a comment row opens its reply thread.
        AiFlow.row(list, 0).performClick()
        val replies = AiFlow.started(AiChatDiscussionAreaCommentActivity::class.java).get()
        val recycler = replies.findViewById<RecyclerView>(R.id.recycler)
        val adapter = recycler.adapter as AiChatDiscussionAreaCommentAdapter
        TestApp.waitUntil("the replies") { adapter.data.size == 20 }
        // Row 0 of the thread shows the comment itself. Replies start after it, newest first, 20
        // per page.
        assertTrue(TestApp.texts(AiFlow.row(recycler, 0)).contains("第23条评论：小雅今天也很可爱"))
        assertEquals("第22条回复：同意", adapter.data[0].content)

        val refresh = replies.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // 上拉失败一次：上拉仍开着，再拉一次取到同一页
        TestApp.backend.failingPaths.add("api/ai/discussion/replies")
        // Clearing toasts here means shownToastCount only counts the toast from this failed
        // request.
        ShadowToast.reset()
        refresh.autoLoadMore()
        TestApp.waitUntil("the failed page") { ShadowToast.shownToastCount() > 0 && refresh.state == RefreshState.None }
        TestApp.backend.failingPaths.clear()
        assertTrue(refresh.autoLoadMore())
        // 22 is 20 from page one plus the 2 remaining replies, and the oldest reply comes last.
        TestApp.waitUntil("the last page") { adapter.data.size == 22 && refresh.state == RefreshState.None }
        assertEquals("第1条回复：同意", adapter.data.last().content)
        assertFalse(refresh.autoLoadMore()) // 没有更多回复，上拉已关闭

        // 翻到最后一页后回复：从第一页重新加载，新回复在最上面
        post(replies, "我也这么觉得")
        // Replying reloads page one, so the size is back to 20 with the new reply first.
        TestApp.waitUntil("the reply") { adapter.data[0].content == "我也这么觉得" && adapter.data.size == 20 }
        // Adapter position 0 is the comment header, so data[0], the new reply, is drawn at
        // position 1.
        assertTrue(TestApp.texts(AiFlow.row(recycler, 1)).containsAll(listOf("小奇", "我也这么觉得")))
    }

    @Test
    fun tutorialShowsThePageText() {
        // In the discussion area, tv_right opens the tutorial.
        AiFlow.openDiscussion().findViewById<TextView>(R.id.tv_right).performClick()
        val page = AiFlow.started(AiChatTutorialActivity::class.java).get()
        val content = page.findViewById<TextView>(R.id.tv_content)
        // The tutorial text arrives after the page starts, so the test waits for it before
        // checking the rest.
        TestApp.waitUntil("the tutorial") { content.text.contains("怎样和AI女友聊天") }
        assertTrue(content.text.contains("咖币可在列表顶部充值"))
        assertEquals("AI教程", page.findViewById<TextView>(R.id.tv_page_title).text.toString())
    }
}
