/*
 * Tests the user rank tab. The first page holds at least 20 entries, the first-ranked user sits in
 * the middle of the top three, and rows after the top three show their rank number. Loading more
 * brings the count to 23. Tapping the middle cell opens a popup card for that user.
 */
package com.evdanex.qiyou.ui.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserRankFragmentTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun rankPutsTheFirstInTheMiddlePagesAndOpensTheUserCard() {
        val main = TestApp.start()
        main.findViewById<TextView>(R.id.tv_tab_rank).performClick()
        val recycler = main.page<UserRankFragment>().findViewById<RecyclerView>(R.id.recycler)
        // adapter may still be null before the first load, which the ?: 0 covers.
        TestApp.waitUntil("the rank") { (recycler.adapter?.itemCount ?: 0) >= 20 }
        fun name(position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        // 第一名在中间，第二名在左边
        assertEquals(listOf("游侠", "小奇", "咖友三号"), (0..2).map { name(it) })
        // The fourth position shows rank 4, so below the top three the number shown is the
        // position plus one.
        assertEquals("4", recycler.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.tv_num).text.toString())
        main.page<UserRankFragment>().findViewById<SmartRefreshLayout>(R.id.refresh_layout).loadMore()
        // This waits for the count to become exactly 23, that is, 20 rows plus the 3 rows of the
        // second page.
        TestApp.waitUntil("the second page") { recycler.adapter!!.itemCount == 23 }

        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The card is a PopupWindow and not an activity, so it is read from Robolectric's shadow
        // application. Position 1, the middle cell, is expected to belong to the first-ranked
        // user.
        val card = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        assertEquals("排行第1的咖友", card.findViewById<TextView>(R.id.tv_sign).text.toString())
    }
}
