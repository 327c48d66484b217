/*
 * Checks both tabs of the message center, reached from the 我的 page. On the notices tab, load-more
 * appends a second page, and a notice opens its detail screen. On the user-messages tab, each
 * reply row shows its author and texts, the author name opens a popup, and rows open either a game
 * comment thread or an activity comment thread. Every list is read through its adapter's data
 * inside TestApp.waitUntil, because loading finishes asynchronously after each click.
 */
package com.evdanex.qiyou.ui.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.commnet.GameCommentDetailsActivity
import com.evdanex.qiyou.ui.details.comment.MessageCommentDetailsActivity
import com.evdanex.qiyou.ui.upload.UploadFlow
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageCenterActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun noticesPageAndANoticeOpensItsDetails() {
        val center = UploadFlow.openFromMine(R.id.tv_mine_message, MessageCenterActivity::class.java)
        val page = center.supportFragmentManager.fragments.first { it is SystemMessageFragment }.requireView()
        val notices = page.findViewById<RecyclerView>(R.id.recycler)
        val adapter = notices.adapter as SystemMessageAdapter
        // The first page holds 20 notices, and after load-more the total must be exactly 23. The
        // exact count shows that the second page of 3 is appended rather than replacing the first
        // page.
        TestApp.waitUntil("the first page") { adapter.data.size == 20 }
        page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        TestApp.waitUntil("the second page") { adapter.data.size == 23 }

        // UploadFlow.row waits until row 3 is bound. The body text must keep its prefix and must
        // have its paragraph tags stripped before it is shown.
        val row = TestApp.texts(UploadFlow.row(notices, 3))
        assertEquals("版本更新公告 第20期", row[0])
        assertTrue(row[1], row[1].startsWith("第20期更新：") && !row[1].contains("<p>"))
        UploadFlow.row(notices, 3).performClick()
        val details = TestApp.launched(SystemMessageActivity::class.java)
        assertEquals("版本更新公告 第20期", details.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(details.findViewById<TextView>(R.id.tv_content).text.contains("新增许愿瓶，修复已知问题。"))
    }

    @Test
    fun repliesToMyCommentsOpenTheirThreads() {
        // Logs in with a number other than UploadFlow's default, so the replies listed belong to
        // that account.
        val center = UploadFlow.openFromMine(R.id.tv_mine_message, MessageCenterActivity::class.java, "13800000002")
        center.findViewById<View>(R.id.magic_indicator).let { titles ->
            val found = ArrayList<View>()
            // Matches the tab by its text inside the indicator. single() fails if the title is
            // missing or appears twice.
            titles.findViewsWithText(found, "用户消息", View.FIND_VIEWS_WITH_TEXT)
            found.single().performClick()
        }
        val replies = center.supportFragmentManager.fragments.first { it is UserMessageFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("the replies") { (replies.adapter as UserMessageAdapter).data.size == 3 }
        assertEquals(listOf("咖友三号", "12-01 10:20", "同感，玩哭了", "剧情很感人，配乐一流"), TestApp.texts(UploadFlow.row(replies, 0)))
        UploadFlow.row(replies, 0).findViewById<View>(R.id.tv_name).performClick()
        // A condition that is already true only lets queued main-thread work run once, so the
        // popup exists before it is read.
        TestApp.waitUntil { true }
        assertTrue(TestApp.texts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).containsAll(listOf("咖友三号", "资源分享")))

        // Row 0 and row 1 lead to different screens, so the kind of reply decides which comment
        // screen opens.
        UploadFlow.row(replies, 0).performClick()
        val game = TestApp.launched(GameCommentDetailsActivity::class.java)
        TestApp.waitUntil("the game comment") { TestApp.texts(game.window.decorView).containsAll(listOf("剧情很感人，配乐一流", "同感，玩哭了")) }
        UploadFlow.row(replies, 1).performClick()
        val active = TestApp.launched(MessageCommentDetailsActivity::class.java)
        TestApp.waitUntil("the activity comment") { TestApp.texts(active.window.decorView).contains("这次活动奖励怎么领？") }
    }
}
