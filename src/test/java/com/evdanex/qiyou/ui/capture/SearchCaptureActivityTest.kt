/*
 * Tests guide search, reached from the search box on the home page's second pager tab. A blank
 * query shows a toast. Each query lists the guides whose titles start with it, and tapping a
 * result starts the guide's details. Queries are kept as history, newest first, and the history
 * survives reopening the screen until it is cleared.
 */
package com.evdanex.qiyou.ui.capture

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.ui.main.HomeFragment
import com.evdanex.qiyou.ui.main.page
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchCaptureActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    /**
     * Fills the box and taps the search button, the path a user takes.
     */
    private fun SearchCaptureActivity.search(text: String) {
        findViewById<EditText>(R.id.et_search).setText(text)
        findViewById<View>(R.id.tv_search).performClick()
    }

    @Test
    fun guideSearchFromTheGuidesPageFindsByTitleAndKeepsTheHistory() {
        val main = TestApp.start()
        TestApp.login()
        val home = main.page<HomeFragment>()
        // The guide search box belongs to pager page 1, so that page is selected first.
        home.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        home.findViewById<View>(R.id.tv_search_box).performClick()
        var search = TestApp.launched(SearchCaptureActivity::class.java)
        // A single space counts as no input.
        search.search(" ")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        val list = search.findViewById<RecyclerView>(R.id.recycler)
        for (key in listOf("王者", "原神")) {
            search.search(key)
            // Checking the first title's prefix as well as the count keeps the previous query's
            // three results from passing the wait.
            TestApp.waitUntil("the guides") { list.rows.size == 3 && (list.rows[0] as CaptureInfo).title!!.startsWith(key) }
        }
        list.row(0).performClick()
        assertEquals(CaptureDetailsActivity::class.java.name, TestApp.nextStarted()!!.component!!.className)

        // 搜索记录：新的在前，再打开还在，清空后没有了
        search.finish()
        home.findViewById<View>(R.id.tv_search_box).performClick()
        search = TestApp.launched(SearchCaptureActivity::class.java)
        val history = search.findViewById<QMUIFloatLayout>(R.id.fl_history)
        assertEquals(listOf("原神", "王者"), TestApp.texts(history))
        search.findViewById<View>(R.id.tv_clear).performClick()
        // Clearing removes every history chip and hides the whole history section.
        assertEquals(0, history.childCount)
        assertEquals(View.GONE, search.findViewById<View>(R.id.layout_history).visibility)
    }
}
