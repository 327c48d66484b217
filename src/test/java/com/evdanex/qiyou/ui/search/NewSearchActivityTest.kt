/*
 * Walks the search screen opened from the message tab's search box. An empty query is refused with
 * a toast. A real query lists one result, and clicking it opens game details with that result's
 * id. The query is saved as history, which is still there when the screen is reopened and is gone
 * after clearing.
 */
package com.evdanex.qiyou.ui.search

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.main.MessageFragment
import com.evdanex.qiyou.ui.main.page
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewSearchActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun searchFindsAppsOpensOneAndKeepsTheHistory() {
        val main = TestApp.start()
        main.findViewById<View>(R.id.tv_tab_message).performClick()
        main.page<MessageFragment>().findViewById<View>(R.id.tv_search_box).performClick()
        var search = TestApp.launched(NewSearchActivity::class.java)
        search.findViewById<View>(R.id.tv_search).performClick()
        // The empty query is refused before anything is loaded, so the toast can be read at once
        // without waiting.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        search.findViewById<EditText>(R.id.et_search).setText("王者")
        search.findViewById<View>(R.id.tv_search).performClick()
        val recycler = search.findViewById<RecyclerView>(R.id.recycler)
        // Expects exactly one match, so row 0 below is the only result.
        TestApp.waitUntil("the results") { (recycler.adapter as SearchAdapter).data.size == 1 }
        recycler.row(0).withText("王者荣耀")
        recycler.row(0).performClick()
        // The details screen gets the result's id as its "id" string extra.
        assertEquals("102", TestApp.launched(GameDetailsActivity::class.java).intent.getStringExtra("id"))

        // 搜索记录存在本地数据库，再打开搜索页还在，清空后没有了
        search.finish()
        // This opens a new search screen. Its history is loaded again rather than carried over,
        // which is why the test waits for the chip to appear.
        main.page<MessageFragment>().findViewById<View>(R.id.tv_search_box).performClick()
        search = TestApp.launched(NewSearchActivity::class.java)
        val history = search.findViewById<QMUIFloatLayout>(R.id.fl_history)
        TestApp.waitUntil("the history") { history.childCount == 1 }
        history.withText("王者")
        search.findViewById<View>(R.id.tv_clear).performClick()
        TestApp.waitUntil("the history cleared") { history.childCount == 0 }
        // Clearing hides the whole history section, not only its chips.
        assertEquals(View.GONE, search.findViewById<View>(R.id.layout_history).visibility)
    }
}
