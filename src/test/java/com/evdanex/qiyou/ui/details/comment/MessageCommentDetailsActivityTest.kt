/*
 * Opens a comment thread the way a reply message does, passing activity id 7, the stored comment's
 * id and its author, then checks paging and posting. The first page holds 20 replies, and
 * load-more adds 5 to reach 25. After a reply is posted it appears at row 0 and the list is back
 * to 20 rows. The reply therefore appears once, not as an extra copy on top of the pages already
 * loaded.
 */
package com.evdanex.qiyou.ui.details.comment

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.Reply
import com.evdanex.qiyou.ui.capture.rows
import com.evdanex.qiyou.ui.capture.withText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessageCommentDetailsActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun replyToAnActivityCommentShowsOnceAfterLoadMore() {
        val main = TestApp.start()
        TestApp.login()
        // Takes the first stored comment whose rid is a7, so the ids handed to start match the
        // backend data.
        val comment = TestApp.backend.data.capture.comments.first { it.rid == "a7" }
        // as a message about a reply opens it: the activity, the comment and its author
        MessageCommentDetailsActivity.start(main, "7", comment.id, comment.uid)
        val thread = TestApp.launched(MessageCommentDetailsActivity::class.java)
        val replies = thread.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("replies") { replies.rows.size == 20 }
        thread.withText("这次活动奖励怎么领？")
        thread.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        TestApp.waitUntil("page 2") { replies.rows.size == 25 }
        // Sending with nothing typed yet must be refused before the real reply is entered.
        thread.findViewById<View>(R.id.iv_comment).performClick()
        assertEquals("还没输入内容呢", ShadowToast.getTextOfLatestToast())
        thread.findViewById<EditText>(R.id.et_comment).setText("谢谢，已经领到了")
        thread.findViewById<View>(R.id.iv_comment).performClick()
        TestApp.waitUntil("the new reply") { (replies.rows[0] as Reply).content == "谢谢，已经领到了" }
        // 20 rather than 26: after posting, the list holds one page that includes the new reply,
        // not the new reply added to the 25 loaded rows.
        assertEquals(20, replies.rows.size)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
    }
}
