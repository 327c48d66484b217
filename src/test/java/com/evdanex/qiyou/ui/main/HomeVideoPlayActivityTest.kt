/*
 * Tests paid video playback from the recommend page. After login, the user's integral is set
 * directly on the backend account. A first play while the balance is too low is refused with a
 * toast and starts no activity. With 12 points the play costs 5, leaving 7, and opens the player
 * on the tapped video. Inside the player, paging to another video starts it and returns the one
 * left to the normal state. A second play on the same day opens the player directly with no
 * charge.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.capture.clickInDialog
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.rows
import com.evdanex.qiyou.ui.main.holder.RecyclerItemNormalHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeVideoPlayActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun theFirstPlayOfADayCostsIntegralAndThePlayerPagesThroughTheList() {
        val main = TestApp.start()
        TestApp.login()
        // The !! requires the backend to hold account 1001. Changes to its integral are seen by
        // the next request.
        val user = TestApp.backend.data.account.byUid("1001")!!
        // Tapping iv_app shows the video list, which pages 10 rows first and then 2 more.
        main.page<HomeRecommendFragment>().findViewById<View>(R.id.iv_app).performClick()
        val videos = main.page<HomeRecommendVideoFragment>().findViewById<RecyclerView>(R.id.rc_choice_end)
        TestApp.waitUntil("the videos") { videos.rows.size == 10 }
        (videos.adapter as HomeRecommendVideoAdapter).loadMoreModule.loadMoreToLoading()
        TestApp.waitUntil("the second page") { videos.rows.size == 12 }

        // 积分不够时不能看
        videos.row(1).performClick()
        clickInDialog("确定")
        TestApp.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "积分不足" }
        // A null here means the refusal started no activity at all.
        assertNull(TestApp.nextStarted())

        user.integral = 12
        videos.row(1).performClick()
        clickInDialog("确定")
        val player = TestApp.launched(HomeVideoPlayActivity::class.java)
        // The balance drops from 12 to 7, so this first play of the day cost 5.
        assertEquals(7, user.integral)
        val pager = player.findViewById<ViewPager2>(R.id.viewPager2)
        // ViewPager2 keeps its pages in an inner RecyclerView, its child 0. The helper returns
        // null while a position is unbound or is held by a different kind of holder.
        fun video(position: Int): StandardGSYVideoPlayer? =
            ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as? RecyclerItemNormalHolder)?.player
        // The player opens on the tapped row, which is index 1.
        assertEquals(1, pager.currentItem)
        TestApp.waitUntil("video 2 to play") { video(1)?.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING }
        val second = video(1)!!
        pager.currentItem = 3
        TestApp.waitUntil("video 4 to play") { video(3)?.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING }
        // The second video, which was left behind, must fall back to the normal state when the
        // fourth one plays.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, second.currentState)
        player.finish()

        // 当天再看不再扣积分
        videos.row(0).performClick()
        assertEquals(HomeVideoPlayActivity::class.java.name, TestApp.nextStarted()!!.component!!.className)
        assertEquals(7, user.integral)
    }
}
