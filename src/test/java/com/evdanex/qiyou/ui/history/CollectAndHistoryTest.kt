/*
 * Covers the favourites and history lists reached from the mine tab, using the fake backend.
 * Favourites expect three rows, with row 1 showing a name plus size and rating text. History first
 * records a view of game 102 for user 1001, loads 20 rows and then 3 more with load-more, and
 * deletes the top entry through a long press and the dialog's positive button. The delete is
 * checked both in the list and in the backend store.
 */
package com.evdanex.qiyou.ui.history

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.rows
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.collect.CollectListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CollectAndHistoryTest {
    /**
     * A getter, so each use reads the backend as it is after reset, not an instance captured when
     * the class was built.
     */
    private val backend get() = TestApp.backend

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun favouritesShowTheCollectedGames() {
        val main = TestApp.start()
        TestApp.login()
        main.findViewById<View>(R.id.tv_mine_collect).performClick()
        val collect = TestApp.launched(CollectListActivity::class.java)
        val list = collect.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("favourites") { list.rows.size == 3 }
        collect.withText("收藏")
        list.row(1).withText("我的世界")
        list.row(1).withText("591.00M  评分9.2")
    }

    @Test
    fun historyPagesAndDeletesAnEntry() {
        val main = TestApp.start()
        TestApp.login()
        // This fresh view is expected to sort ahead of the older history, and the delete later
        // removes that top row.
        backend.data.capture.look("1001", "102")
        main.findViewById<View>(R.id.tv_mine_history).performClick()
        val history = TestApp.launched(BrowserHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recycler)
        TestApp.waitUntil("history") { list.rows.size == 20 }
        list.row(0).withText("王者荣耀")
        history.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        // 23 rows means the first page of 20 plus 3 on the second page.
        TestApp.waitUntil("page 2") { list.rows.size == 23 }
        // Long-pressing a row opens a confirm dialog; its positive button performs the delete.
        list.row(0).performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil("deleted") { list.rows.size == 22 }
        assertFalse(list.rows.any { (it as BaseApp).name == "王者荣耀" })
        // 22 entries in the store shows that the delete reached the backend and not only the
        // adapter.
        assertEquals(22, backend.data.capture.history["1001"]!!.size)
    }
}
