package com.evdanex.qiyou.ui.main

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.Events.SwitchHome
import com.evdanex.qiyou.entity.Events.UnreadEvent
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.UserMgr
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：首页、动态、排行三个标签，和“我的”页的入口列表
 */
class MainActivity : BaseCompatActivity() {
    private val tabs by lazy { listOf(tv_tab_home, tv_tab_message, tv_tab_rank, tv_tab_mine) }

    /** 首页、动态、排行标签的页面，放在 fl_content 里 */
    private val pages: List<Fragment?> by lazy { listOf(null, null, UserRankFragment.instance()) }

    private var currentTab = 0

    /** 首页当前显示的页：0 推荐，1 攻略，2 咖友资源 */
    private var homeCurrentSelectIndex = 0

    override fun getRes(): Int = R.layout.activity_main

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
        showNotice()
    }

    private fun selectTab(index: Int) {
        currentTab = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        layout_mine.visibility = if (index == tabs.size - 1) View.VISIBLE else View.GONE
        // 只有当前标签的页面处于 resumed，切回一个标签时它的 onResume 会再走一次
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page ->
            if (page == null) return@forEachIndexed
            if (i == index) {
                if (page.isAdded) transaction.show(page) else transaction.add(R.id.fl_content, page)
                transaction.setMaxLifecycle(page, Lifecycle.State.RESUMED)
            } else if (page.isAdded) {
                transaction.hide(page)
                transaction.setMaxLifecycle(page, Lifecycle.State.STARTED)
            }
        }
        transaction.commitNowAllowingStateLoss()
        updateAppLotteryStatus()
    }

    /** 启动时保存的公告，显示一次 */
    private fun showNotice() {
        val notice = UserMgr.getNoticeInfo() ?: return
        UserMgr.setNoticeInfo(null)
        DialogUtils.showTipsDialog(this, "公告", notice.content)
    }

    fun setHomeCurrentSelectIndex(index: Int) {
        homeCurrentSelectIndex = index
    }

    /** 抽奖入口只在首页的推荐页显示（攻略和咖友资源页有自己的悬浮按钮） */
    fun updateAppLotteryStatus() {
        tv_app_lottery.visibility = if (currentTab == 0 && homeCurrentSelectIndex == 0) View.VISIBLE else View.GONE
    }

    /** 回到首页 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchHome(event: SwitchHome) {
        selectTab(0)
    }

    /** 动态标签的未读数 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadEvent(event: UnreadEvent) {
        tv_tab_message_unread.text = event.num.toString()
        tv_tab_message_unread.visibility = if (event.num > 0) View.VISIBLE else View.GONE
    }
}
