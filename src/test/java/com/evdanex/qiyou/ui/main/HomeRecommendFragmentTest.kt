/*
 * Tests the recommend page of the home tab. The banner cover opens a different target for each
 * banner type. Comment rows open their thread or their game. The embedded game list pages, and
 * each row's tag opens a tag list. A scroll-to-top button appears once the header collapses. The
 * banners property reads the backend's live list, so a test changes what the next load or refresh
 * returns by mutating that list. The started helper runs a tap, requires the next started intent
 * to target a given class and hands back the intent so its extras can be checked.
 */
package com.evdanex.qiyou.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.Special
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.rows
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.commnet.GameCommentDetailsActivity
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.details.TopicDetailsActivity
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRecommendFragmentTest {
    /**
     * This is a getter, so each access returns the backend's current list, and changes to it
     * affect later loads.
     */
    private val banners get() = TestApp.backend.data.home.banners

    @Before
    fun setUp() = TestApp.reset()

    /** the activity [click] started */
    private fun started(cls: Class<*>, click: () -> Unit): Intent {
        click()
        // The intent is null if the tap started nothing, so the !! makes an unstarted activity
        // fail the test here.
        return TestApp.nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }
    }

    @Test
    fun eachBannerTypeOpensItsTargetAndCommentsOpenTheirThread() {
        // The full list is copied before filtering so that the loop below can put back the banners
        // of other types.
        val all = banners.toList()
        banners.retainAll { it.type == "0" }
        val main = TestApp.start()
        val page = main.page<HomeRecommendFragment>()
        val cover = page.findViewById<View>(R.id.iv_game_cover)
        // The empty view going away is what shows that the banner load finished.
        TestApp.waitUntil("the banner") { page.findViewById<View>(R.id.empty_view).visibility == View.GONE }
        page.withText("本周精选：原神")
        assertEquals("101", started(GameDetailsActivity::class.java) { cover.performClick() }.getStringExtra("id"))

        // 下拉刷新重新取大图
        for ((type, title) in listOf("1" to "专题：热门合集", "2" to "周年庆活动开启")) {
            banners.clear()
            banners.addAll(all.filter { it.type == type })
            page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).refresh()
            TestApp.waitUntil("banner $type") { TestApp.texts(page).contains(title) }
        }
        assertEquals(TestApp.backend.base + "page/anniversary.html",
            started(WebActivity::class.java) { cover.performClick() }.getStringExtra("url"))

        val comments = page.findViewById<RecyclerView>(R.id.recycler_comment)
        assertEquals(4, comments.rows.size)
        // A tap on the row opens the comment thread with the whole Comment in the extras. A tap on
        // the row's layout_app opens the game instead.
        val comment = started(GameCommentDetailsActivity::class.java) { comments.row(1).performClick() }
        assertEquals("剧情很感人，配乐一流", (comment.getSerializableExtra("comment") as Comment).content)
        assertEquals("101", started(GameDetailsActivity::class.java) {
            comments.row(1).findViewById<View>(R.id.layout_app).performClick()
        }.getStringExtra("id"))
    }

    @Test
    fun gameListPagesOpensATagAndScrollsBackToTop() {
        val main = TestApp.start()
        val page = main.page<HomeRecommendFragment>()
        val games = main.page<HomeRecommendPageFragment>().findViewById<RecyclerView>(R.id.rc_choice_end)
        val adapter = games.adapter as BaseQuickAdapter<*, *>
        // Pages arrive 10 rows at a time. The list waits for 10 rows, loads more, waits for 20,
        // loads more and finally reaches 24, so the last page holds 4 rows.
        for (size in listOf(10, 20)) {
            TestApp.waitUntil("$size games") { games.rows.size == size }
            adapter.loadMoreModule.loadMoreToLoading()
        }
        TestApp.waitUntil("24 games") { games.rows.size == 24 }
        // A row repeated across pages would make the distinct count fall below 24.
        assertEquals(24, games.rows.distinct().size)
        // The first child of fl_tag is the row's first tag, and its text is sent as the title
        // extra.
        val tag = (games.row(0).findViewById<ViewGroup>(R.id.fl_tag)).getChildAt(0)
        assertEquals("角色扮演", started(GameListActivity::class.java) { tag.performClick() }.getStringExtra("title"))
        assertEquals("101", started(GameDetailsActivity::class.java) { games.row(0).performClick() }.getStringExtra("id"))

        // 向上收起头部后出现回到顶部，点它列表回到顶部、头部展开
        games.scrollToPosition(20)
        // The header is collapsed without animation so the scroll-top button's visibility depends
        // only on the state and not on an animation still running.
        page.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false, false)
        TestApp.waitUntil("the scroll-top button") { page.findViewById<View>(R.id.layout_scroll_top).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.layout_scroll_top).performClick()
        TestApp.waitUntil { true }
        assertEquals(View.GONE, page.findViewById<View>(R.id.layout_scroll_top).visibility)
        // After the tap, an app bar top of 0 means the header is fully expanded again, and the
        // first child being position 0 means the list is back at its start.
        assertEquals(0, page.findViewById<AppBarLayout>(R.id.app_bar).top)
        assertEquals(0, games.getChildAdapterPosition(games.getChildAt(0)))
    }
}
