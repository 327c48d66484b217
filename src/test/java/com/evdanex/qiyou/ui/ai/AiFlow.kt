/*
 * Helpers that walk the app's own screens by clicks, from the main activity down to the AI
 * screens, and return the ActivityController of each new screen. started turns the intent the app
 * just fired into a running activity. row waits until a RecyclerView has bound a position. The
 * open functions chain, each building on the one before it.
 */
package com.evdanex.qiyou.ui.ai

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The AI screens as a user reaches them: 我的 -> AI女友 -> a bot's chat -> 讨论区. */
object AiFlow {
    /** brings up the activity the app just started, keeping its controller to pause or leave it */
    fun <T : Activity> started(cls: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        // Each pass takes TestApp.nextStarted() and keeps it only if it names cls. An intent for
        // another class is not kept, and the loop goes on waiting.
        TestApp.waitUntil("${cls.simpleName} to start") {
            intent = TestApp.nextStarted()?.takeIf { it.component?.className == cls.name }
            intent != null
        }
        // setup() runs create, start and resume. The always-true wait follows so that work queued
        // during setup gets a pass before the caller looks.
        return Robolectric.buildActivity(cls, intent).setup().also { TestApp.waitUntil { true } }
    }

    fun row(recycler: RecyclerView, position: Int): View {
        // Unlike the capture tests' row, this does not scroll, so the position must come into view
        // through the list's own layout.
        TestApp.waitUntil("row $position") { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** the bot list, opened from the 我的 page */
    fun openAiList(): ActivityController<AiCustomerListActivity> {
        val main = TestApp.start()
        // The AI entry sits on the 我的 tab, so the tab is opened first.
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        main.findViewById<View>(R.id.tv_mine_ai).performClick()
        return started(AiCustomerListActivity::class.java)
    }

    /** taps 开始聊天 on the bot at [position] (0: 小雅, 1: 林夕) */
    fun openChat(position: Int): ActivityController<AiChatListActivity> {
        val recycler = openAiList().get().findViewById<RecyclerView>(R.id.recycler)
        // All three bots must be loaded before a row's start button can be tapped.
        TestApp.waitUntil("the bots") { (recycler.adapter as AiCustomerListAdapter).data.size == 3 }
        row(recycler, position).findViewById<View>(R.id.bt_start).performClick()
        return started(AiChatListActivity::class.java)
    }

    /** 小雅's discussion area, from her chat's 讨论区 */
    fun openDiscussion(): AiChatDiscussionAreaActivity {
        // tv_right on the chat screen opens its discussion area.
        openChat(0).get().findViewById<View>(R.id.tv_right).performClick()
        return started(AiChatDiscussionAreaActivity::class.java).get()
    }
}
