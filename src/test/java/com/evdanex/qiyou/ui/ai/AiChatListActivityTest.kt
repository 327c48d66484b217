/*
 * Tests the chat screen with one bot. The history opens newest first, and pulling down loads older
 * pages until none are left. A sent message switches the title to a typing notice until the bot's
 * reply arrives, and the backend stores both messages. Leaving the screen moves the session's read
 * mark to its last message.
 */
package com.evdanex.qiyou.ui.ai

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AiChatListActivityTest {
    /**
     * A getter, so every read goes through TestApp.backend and sees the data as it is after the
     * current reset.
     */
    private val ai get() = TestApp.backend.data.ai

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.login()
    }

    /**
     * Reads the adapter's data on each call, so the checks below always see the current rows.
     */
    private fun rows(chat: AiChatListActivity) = (chat.findViewById<RecyclerView>(R.id.recycler).adapter as AiChatListAdapter).data

    @Test
    fun chatOpensWithNewestHistoryAndPullsOlderPages() {
        val chat = AiFlow.openChat(0).get()
        assertEquals("小雅", chat.findViewById<TextView>(R.id.tv_page_title).text.toString())
        TestApp.waitUntil("the first page") { rows(chat).size == 20 }
        // Index 0 is the newest message, the bot's answer to the user's twelfth message at index
        // 1.
        assertEquals("听起来不错呀，和我多说说晚安啦的事吧", rows(chat)[0].content)
        assertEquals("晚安啦（12）", rows(chat)[1].content)
        val refresh = chat.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.autoRefresh()
        // 24 is the 20 already shown plus 4 older ones. The oldest message ends up last, at index
        // 23.
        TestApp.waitUntil("the older page") { rows(chat).size == 24 }
        assertEquals("今天好累啊（1）", rows(chat)[23].content)
        // The full list is the backend's messages reversed, which is newest first.
        assertEquals(ai.chats[0].messages.map { it.msg }.reversed(), rows(chat).map { it.content })
        assertFalse(refresh.autoRefresh()) // 没有更早的消息，下拉已关闭
    }

    @Test
    fun sentMessageGetsTheBotsReplyAndLeavingMarksItRead() {
        val controller = AiFlow.openChat(1)
        val chat = controller.get()
        // Sending waits until empty_view is GONE for bot 1, whose history this test treats as
        // empty.
        TestApp.waitUntil("the empty history") { chat.findViewById<View>(R.id.empty_view).visibility == View.GONE }
        chat.findViewById<View>(R.id.bt_send).performClick()
        assertEquals("还没输入内容呢", ShadowToast.getTextOfLatestToast())

        chat.findViewById<EditText>(R.id.et_comment).setText("周末一起去看电影吧")
        chat.findViewById<View>(R.id.bt_send).performClick()
        // The title and the input box change at once on send, before any reply.
        assertEquals("对方正在输入……", chat.findViewById<TextView>(R.id.tv_page_title).text.toString())
        assertEquals("", chat.findViewById<EditText>(R.id.et_comment).text.toString())
        // Two rows, the sent message and the reply, and the title is back to the bot's name.
        TestApp.waitUntil("the reply") { rows(chat).size == 2 && chat.findViewById<TextView>(R.id.tv_page_title).text.toString() == "林夕" }
        assertEquals("林夕收到啦：“周末一起去看电影吧”，我也正想和你聊这个呢", rows(chat)[0].content)
        // The sent message's row shows only its text.
        assertEquals(listOf("周末一起去看电影吧"), TestApp.texts(AiFlow.row(chat.findViewById(R.id.recycler), 1)))

        val session = ai.chats.single { it.bot.name == "林夕" }
        // The backend keeps the messages oldest first, so its ids are the rows in reverse.
        assertEquals(listOf(rows(chat)[1].messageId, rows(chat)[0].messageId), session.messages.map { it.id.toString() })
        chat.findViewById<View>(R.id.iv_back).performClick()
        // The controller runs the rest of the lifecycle after the back tap, and the read mark is
        // then awaited on the backend session.
        controller.pause().stop().destroy()
        TestApp.waitUntil("the read mark") { session.readId == session.messages.last().id }
    }
}
