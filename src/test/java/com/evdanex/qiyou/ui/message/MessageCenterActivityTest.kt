package com.evdanex.qiyou.ui.message

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.upload.UploadFlow
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageCenterActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun noticesPageAndANoticeOpensItsDetails() {
        val center = UploadFlow.openFromMine(R.id.tv_mine_message, MessageCenterActivity::class.java)
        val page = center.supportFragmentManager.fragments.first { it is SystemMessageFragment }.requireView()
        val notices = page.findViewById<RecyclerView>(R.id.recycler)
        val adapter = notices.adapter as SystemMessageAdapter
        TestApp.waitUntil("the first page") { adapter.data.size == 20 }
        page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        TestApp.waitUntil("the second page") { adapter.data.size == 23 }

        val row = TestApp.texts(UploadFlow.row(notices, 3))
        assertEquals("版本更新公告 第20期", row[0])
        assertTrue(row[1], row[1].startsWith("第20期更新：") && !row[1].contains("<p>"))
        UploadFlow.row(notices, 3).performClick()
        val details = TestApp.launched(SystemMessageActivity::class.java)
        assertEquals("版本更新公告 第20期", details.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(details.findViewById<TextView>(R.id.tv_content).text.contains("新增许愿瓶，修复已知问题。"))
    }
}
