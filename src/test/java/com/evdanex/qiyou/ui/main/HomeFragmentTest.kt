/*
 * Covers the home tab of MainActivity. The welcome notice appears on first start. The lottery
 * entry is shown only while the home ViewPager is on its first page. A SwitchHome event sent on
 * the default EventBus brings the home tab back from the rank tab. The page indicator titles are
 * checked. The unread-message badge appears after login, and it clears once the message center has
 * been opened. The badge is read again only after leaving the home tab and coming back to it.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.entity.Events.SwitchHome
import com.evdanex.qiyou.ui.capture.clickInDialog
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.lottery.SelectLotteryGameActivity
import com.evdanex.qiyou.ui.message.MessageCenterActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun tabsShowTheNoticeOnceAndSwitchHomeBringsTheHomeTabBack() {
        val main = TestApp.start()
        // The notice must be the latest dialog and carry the welcome text, and it is dismissed
        // through its button before the tabs are used.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("欢迎来到奇游")
        clickInDialog("知道了")
        val lottery = main.findViewById<View>(R.id.tv_app_lottery)
        assertEquals(View.VISIBLE, lottery.visibility)
        lottery.performClick()
        assertEquals(SelectLotteryGameActivity::class.java.name, TestApp.nextStarted()!!.component!!.className)
        // 抽奖入口只在推荐页
        main.page<HomeFragment>().findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        TestApp.waitUntil { true }
        assertEquals(View.GONE, lottery.visibility)

        main.findViewById<View>(R.id.tv_tab_rank).performClick()
        assertEquals(View.GONE, main.page<HomeFragment>().visibility)
        // Switching happens only through the event. The test expects the home tab to become
        // selected, HomeFragment to become visible and UserRankFragment to become hidden.
        EventBus.getDefault().post(SwitchHome())
        TestApp.waitUntil { true }
        assertTrue(main.findViewById<View>(R.id.tv_tab_home).isSelected)
        assertEquals(View.VISIBLE, main.page<HomeFragment>().visibility)
        assertEquals(View.GONE, main.page<UserRankFragment>().visibility)
    }

    @Test
    fun homePagesHaveTitlesAndTheBadgeCountsUnreadMessages() {
        val main = TestApp.start()
        val home = main.page<HomeFragment>()
        val titles = TestApp.texts(home.findViewById<MagicIndicator>(R.id.magic_indicator))
        assertEquals(listOf("推荐", "攻略", "咖友资源"), titles)
        // 未登录：没有角标，消息要先登录
        val badge = home.findViewById<TextView>(R.id.tv_unread_count)
        assertEquals(View.GONE, badge.visibility)
        // While logged out, tapping the message icon raises a dialog instead of opening the
        // message center, and the dialog is cancelled.
        home.findViewById<View>(R.id.iv_message).performClick()
        clickInDialog("取消")

        TestApp.login("13800000002")
        // Leaving the home tab and returning is what brings the badge up to date after login, and
        // later after messages have been read.
        main.findViewById<View>(R.id.tv_tab_rank).performClick()
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        TestApp.waitUntil("the badge") { badge.visibility == View.VISIBLE }
        assertEquals("26", badge.text.toString())
        home.findViewById<View>(R.id.iv_message).performClick()
        TestApp.launched(MessageCenterActivity::class.java)
        // Opening the message center is expected to record 3 seen replies under key 1002 in the
        // backend. The badge must disappear only after that.
        TestApp.waitUntil { TestApp.backend.data.message.seenReplies["1002"] == 3 }
        main.findViewById<View>(R.id.tv_tab_rank).performClick()
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        TestApp.waitUntil("the badge to go") { badge.visibility == View.GONE }
    }
}
