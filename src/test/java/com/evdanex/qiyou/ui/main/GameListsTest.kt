/*
 * Drives three game-list screens end to end under Robolectric: the daily new games page reached
 * from the mine tab, the tag list reached from a game's details, and the topic page in its three
 * uses. Each test starts the app, taps real views, waits for rows loaded from TestApp's backend
 * and then checks the intent that TestApp.nextStarted reports. Two RecyclerView helpers carry most
 * of the checks. names blocks until the adapter holds an exact row count and then returns the
 * rows' names. openRow lays the list out, taps one row and returns the game id sent to the details
 * page.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.Special
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.details.TopicDetailsActivity
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.widget.EmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameListsTest {
    /**
     * Every test begins from TestApp.reset, so backend switches such as failingPaths and any
     * pending started intents do not carry over from an earlier test.
     */
    @Before
    fun setUp() = TestApp.reset()

    /**
     * The unchecked cast means every row must be a BaseApp: map would throw ClassCastException on
     * any other element type.
     */
    private fun RecyclerView.names(count: Int): List<String?> {
        // The wait is for an exact count, not a minimum, so names(20) matches only after the first
        // page and names(24) only after the extra page has arrived.
        TestApp.waitUntil("$count rows") { (adapter as BaseQuickAdapter<*, *>).data.size == count }
        @Suppress("UNCHECKED_CAST")
        return (adapter as BaseQuickAdapter<BaseApp, *>).data.map { it.name }
    }

    /** taps row [position] and returns the game id the details page was opened with */
    private fun RecyclerView.openRow(position: Int): String? {
        // Without a measure and layout the RecyclerView has no bound children, so
        // findViewHolderForAdapterPosition would return null and the !! would throw. A spec of 0
        // is UNSPECIFIED with size 0, and the fixed 480 by 2000 layout then binds the top rows.
        measure(0, 0)
        layout(0, 0, 480, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The intent must target GameDetailsActivity, and its "id" extra is what the caller
        // compares.
        return TestApp.nextStarted()!!.also { assertEquals(GameDetailsActivity::class.java.name, it.component!!.className) }.getStringExtra("id")
    }

    @Test
    fun dailyNewGamesFromTheMinePageRetryAndPage() {
        val main = TestApp.start()
        // Marking this path as failing makes the page's first load fail, so the empty view shows
        // its retry text instead of rows.
        TestApp.backend.failingPaths.add("api/app/new")
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        main.findViewById<View>(R.id.tv_mine_last_game).performClick()
        val page = TestApp.launched(LastGameActivity::class.java)
        assertEquals("每日新发现", page.findViewById<TextView>(R.id.tv_page_title).text)
        val empty = page.findViewById<EmptyView>(R.id.empty_view)
        TestApp.waitUntil("the failure") { TestApp.texts(empty).contains("加载失败，点击重试") }

        // The failure is cleared before the empty view is tapped, so the retry that the tap starts
        // succeeds.
        TestApp.backend.failingPaths.clear()
        empty.performClick()
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("元气骑士", "欢乐斗地主", "天天酷跑"), list.names(20).take(3))
        assertEquals(View.GONE, empty.visibility)
        // The first page brings 20 rows and this pull brings 4 more, for 24 in total. After that
        // the pull on the next line is expected to start no further load.
        page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        assertEquals("原神", list.names(24).last())
        assertFalse(page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore())
        assertEquals("124", list.openRow(0))
    }

    @Test
    fun gamesOfATagFromTheDetailsPage() {
        val main = TestApp.start()
        // Game 101 is expected to carry exactly one tag. Tapping that tag opens GameListActivity,
        // whose page title is the tag's name.
        JumpUtils.jumpToGameDetailsPage(main, "101")
        val details = TestApp.launched(GameDetailsActivity::class.java)
        val labels = details.findViewById<LinearLayout>(R.id.layout_labels)
        TestApp.waitUntil("the tags") { labels.childCount == 1 }
        labels.getChildAt(0).performClick()
        val page = TestApp.launched(GameListActivity::class.java)
        assertEquals("角色扮演", page.findViewById<TextView>(R.id.tv_page_title).text)
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("原神", "崩坏：星穹铁道", "阴阳师", "植物大战僵尸2", "恋与制作人", "航海王热血航线"), list.names(6))
        // The text search covers the whole window, so this passes if any row shows the size and
        // score in this exact format, two spaces included.
        assertTrue(TestApp.texts(page.window.decorView).contains("300.00M  评分9.5"))
        assertEquals("105", list.openRow(1))
    }

    @Test
    fun topicListsItsAppsAndTheRecommendedFormListsWhatItIsGiven() {
        val main = TestApp.start()
        // Passing a Special loads the topic's apps by its id and uses its name as the title.
        // Passing a list of BaseApp instead shows that list directly under a fixed title.
        TopicDetailsActivity.start(main, Special().apply { id = "1"; name = "热门合集" })
        val topic = TestApp.launched(TopicDetailsActivity::class.java)
        assertEquals("热门合集", topic.findViewById<TextView>(R.id.tv_page_title).text)
        val apps = topic.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("原神", "崩坏：星穹铁道", "阴阳师"), apps.names(11).take(3))
        assertEquals("101", apps.openRow(0))

        TopicDetailsActivity.start(main, listOf(BaseApp().apply { id = "114"; name = "开心消消乐" }, BaseApp().apply { id = "122"; name = "天天酷跑" }))
        val more = TestApp.launched(TopicDetailsActivity::class.java)
        assertEquals("更多推荐", more.findViewById<TextView>(R.id.tv_page_title).text)
        assertEquals(listOf("开心消消乐", "天天酷跑"), more.findViewById<RecyclerView>(R.id.recycler).names(2))

        // 不存在的专题
        TopicDetailsActivity.start(main, Special().apply { id = "9"; name = "旧专题" })
        // The backend does not know topic id 9, so the page shows the toast and the empty view
        // falls back to its retry text.
        val gone = TestApp.launched(TopicDetailsActivity::class.java)
        TestApp.waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "专题不存在" }
        assertTrue(TestApp.texts(gone.findViewById<EmptyView>(R.id.empty_view)).contains("加载失败，点击重试"))
    }
}
