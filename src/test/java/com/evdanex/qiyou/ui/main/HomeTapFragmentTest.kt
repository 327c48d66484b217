/*
 * Tests the third home page, which shows apps that users have shared. The default order puts the
 * app with the most downloads first. The two order buttons change which app comes first. Load more
 * adds a second page of 4 rows to the first 20. The upload button appears only after login, and
 * only once the home tab has been left and shown again.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.rows
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.upload.UploadAppActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTapFragmentTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun sharedAppsSortByTheChosenOrderPageAndUploadOnceLoggedIn() {
        val main = TestApp.start()
        // HomeTapFragment's view exists only after the pager has moved to index 2, so
        // page<HomeTapFragment> is called after this move.
        main.page<HomeFragment>().findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        TestApp.waitUntil { true }
        val page = main.page<HomeTapFragment>()
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        val shared = TestApp.backend.data.home.shared
        // The first row is read again on each call, so the waits below watch the list reload after
        // each order change.
        fun first() = (list.rows[0] as BaseApp).id
        TestApp.waitUntil("the apps") { list.rows.size == 20 }
        // Both maxByOrNull calls need a non-empty shared list, or the !! throws. The expected
        // first app is worked out from the same backend data the page loads.
        assertEquals(shared.maxByOrNull { it.downloads }!!.app_id, first())
        page.findViewById<View>(R.id.tv_last).performClick()
        TestApp.waitUntil("the newest") { first() == shared.maxByOrNull { it.createtime }!!.app_id }
        page.findViewById<View>(R.id.tv_score).performClick()
        TestApp.waitUntil("the best scored") { first() == "101" }
        // This uses the loadMore helper, which waits for the previous reload to settle, because
        // the order changes just before it each started a load.
        page.findViewById<SmartRefreshLayout>(R.id.refresh_layout).loadMore()
        TestApp.waitUntil("the second page") { list.rows.size == 24 }
        list.row(0).performClick()
        assertEquals("101", TestApp.nextStarted()!!.getStringExtra("id"))

        // 上传按钮要登录
        val upload = page.findViewById<View>(R.id.iv_upload)
        assertEquals(View.GONE, upload.visibility)
        TestApp.login()
        main.findViewById<View>(R.id.tv_tab_rank).performClick()
        // Leaving the tab and coming back is what makes the page check the login again and show
        // the upload button.
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        TestApp.waitUntil("the upload button") { upload.visibility == View.VISIBLE }
        upload.performClick()
        assertEquals(UploadAppActivity::class.java.name, TestApp.nextStarted()!!.component!!.className)
    }
}
