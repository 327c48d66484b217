/*
 * Tests the feed in the message tab after login. The first page has 8 entries and the tab badge
 * shows 8 unread. A second page adds 3 more. Opening an entry shows its single comment with a
 * reply count, and tapping the comment opens its replies. When the tab is shown again, the feed
 * reloads from the first page without duplicate rows, and the viewed entry is no longer counted as
 * unread.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.Shaky
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.rows
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.details.MessageDetailsActivity
import com.evdanex.qiyou.ui.details.comment.MessageCommentDetailsActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun feedPagesOpensAnEntryWithItsCommentsAndCountsUnread() {
        val main = TestApp.start()
        TestApp.login()
        main.findViewById<View>(R.id.tv_tab_message).performClick()
        val recycler = main.page<MessageFragment>().findViewById<RecyclerView>(R.id.recycler)
        // The badge sits on MainActivity's tab bar and is not part of MessageFragment.
        val badge = main.findViewById<TextView>(R.id.tv_tab_message_unread)
        TestApp.waitUntil("the feed") { recycler.rows.size == 8 }
        TestApp.waitUntil("the badge") { badge.visibility == View.VISIBLE }
        assertEquals("8", badge.text.toString())
        val refresh = main.page<MessageFragment>().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // 页面创建时 initData 和 onResume 各取一次第一页，两次都回来后再加载更多
        val shown = System.currentTimeMillis()
        // The state can already read None between the two first-page fetches, so the added half
        // second keeps the wait going until the later fetch has also settled. Loading more before
        // that would be overwritten by the late first page.
        TestApp.waitUntil { refresh.state == RefreshState.None && System.currentTimeMillis() > shown + 500 }
        refresh.autoLoadMore()
        // The second page adds 3 rows to the 8 already shown.
        TestApp.waitUntil("the second page") { recycler.rows.size == 11 }

        // 打开一条动态：它的评论，点评论看回复
        assertEquals("咖友资源分享大赛", (recycler.rows[4] as Shaky).name)
        recycler.row(4).performClick()
        val details = TestApp.launched(MessageDetailsActivity::class.java)
        val comments = details.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("the comments") { comments.rows.size == 1 }
        details.withText("这次活动奖励怎么领？")
        // The comment row is expected to show its reply count. The reply page opens from the row
        // tap that follows.
        details.withText("查看全部 25 条回复")
        comments.row(0).performClick()
        TestApp.launched(MessageCommentDetailsActivity::class.java)

        // 再回到动态标签：从第一页重新加载，没有重复的行，看过的那条不再算未读
        main.findViewById<View>(R.id.tv_tab_rank).performClick()
        main.findViewById<View>(R.id.tv_tab_message).performClick()
        TestApp.waitUntil("the reload") { recycler.rows.size == 8 && badge.text.toString() == "7" }
        // A row repeated after the reload would shrink the set of ids below 8.
        assertEquals(8, recycler.rows.map { (it as Shaky).id }.toSet().size)
    }
}
