/*
 * Binds LastAdapter and RankPageTopThreeProvider in a plain RecyclerView, using data fetched
 * synchronously through getApiService. It checks that a topic card's grid shows 8 of a topic's 11
 * apps and that its last cell opens that game. It also checks that the top-three rank cells show
 * each game's name and formatted size.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.Special
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.main.provider.RankPageTopThreeProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LastAdapter and RankPageTopThreeProvider have no screen yet: bound in a RecyclerView as a caller would */
@RunWith(RobolectricTestRunner::class)
class TopicCardsTest {
    @Before
    fun setUp() = TestApp.reset()

    /**
     * Exact 480 by 2000 specs give the list a real size. After layout the holders are bound, so
     * the lookups by position do not return null.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
    }

    @Test
    fun topicCardShowsUpToEightAppsAndOpensOne() {
        val main = TestApp.start()
        // blockingFirst waits for the first emission, so the topic's apps are present before the
        // adapter is built.
        val topic = Special().apply { name = "热门合集"; apps = getApiService().getTopicInfo("1").blockingFirst().data.apps }
        assertEquals(11, topic.apps.size)
        val list = RecyclerView(main).apply {
            layoutManager = LinearLayoutManager(main)
            adapter = LastAdapter().apply { setNewInstance(mutableListOf(topic)) }
        }.laidOut()
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("热门合集", card.findViewById<TextView>(R.id.tv_title).text)
        val grid = card.findViewById<RecyclerView>(R.id.recycler_topic)
        // The grid holds 8 cells although the topic has 11 apps, and position 7 is the last cell
        // shown.
        assertEquals(8, grid.adapter!!.itemCount)
        assertEquals("原神", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_game_name).text)
        grid.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        val opened = TestApp.nextStarted()!!
        assertEquals(GameDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("106", opened.getStringExtra("id"))
    }

    @Test
    fun gameRankTopThreeCellsShowNameAndSize() {
        val main = TestApp.start()
        // The request asks for page 1 of type "0" with pageSize "3", which is the three entries
        // the top-three cells display.
        val top = getApiService().getNewApp(hashMapOf("type" to "0", "page" to "1", "pageSize" to "3")).blockingFirst().data
        val list = RecyclerView(main).apply {
            layoutManager = LinearLayoutManager(main)
            adapter = object : BaseProviderMultiAdapter<Any>(top.toMutableList<Any>()) {
                init {
                    addItemProvider(RankPageTopThreeProvider(1, R.layout.item_recy_game_rank_top))
                }

                // Every position reports type 1, which matches the type that
                // RankPageTopThreeProvider was registered with, so every row is bound by that
                // provider.
                override fun getItemType(data: List<Any>, position: Int) = 1
            }
        }.laidOut()
        val cells = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(top.map { it.name }, cells.map { it.findViewById<TextView>(R.id.tv_game_name).text.toString() })
        assertEquals("元气骑士", (top[0] as BaseApp).name)
        // The first game's size must appear in this exact formatted text.
        assertEquals("2.47G", cells[0].findViewById<TextView>(R.id.tv_download_count).text.toString())
    }
}
