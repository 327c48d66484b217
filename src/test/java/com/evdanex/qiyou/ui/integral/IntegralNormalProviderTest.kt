/*
 * Checks how IntegralNormalProvider binds a row. It registers the provider in a throwaway
 * BaseProviderMultiAdapter whose items are all type 2, attaches that adapter to a RecyclerView
 * inside a bare FragmentActivity, and feeds it two GradeBean records. grade sets each record's
 * createtime a fixed number of seconds before now, so the rows can be compared with relative-time
 * text and signed amounts.
 */
package com.evdanex.qiyou.ui.integral

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.GradeBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntegralNormalProviderTest {

    private fun grade(desc: String, secondsAgo: Long, integral: Int) = GradeBean().apply {
        this.desc = desc
        // createtime is in epoch seconds: 120 seconds ago is expected to read as 2 minutes ago,
        // and 7200 seconds as 2 hours ago.
        this.createtime = (System.currentTimeMillis() / 1000 - secondsAgo).toString()
        this.integral = integral
    }

    /** 积分明细：一个多类型列表登记这个 provider（类型 2）后显示的行 */
    @Test
    fun rowsShowDescriptionTimeAndSignedAmount() {
        val adapter = object : BaseProviderMultiAdapter<Any>() {
            init {
                addItemProvider(IntegralNormalProvider())
            }

            // Every position maps to type 2, the type the registered provider is expected to
            // serve.
            override fun getItemType(data: List<Any>, position: Int): Int = 2
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(host).apply {
            layoutManager = LinearLayoutManager(host)
            this.adapter = adapter
        }
        host.setContentView(list)
        adapter.setNewInstance(mutableListOf(grade("每日签到", 120, 10), grade("开通会员", 7200, -300)))
        // The always-true wait is only there to let pending layout work run before the children
        // are counted.
        TestApp.waitUntil { true }
        val rows = (0 until list.childCount).map { TestApp.texts(list.getChildAt(it)) }
        // A positive amount gets a plus sign (+10) and a negative one keeps its minus (-300).
        assertEquals(listOf(listOf("每日签到", "2分钟前", "+10"), listOf("开通会员", "2小时前", "-300")), rows)
    }
}
