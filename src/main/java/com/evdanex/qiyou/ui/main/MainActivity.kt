/*
 * Main screen with four bottom tabs. Home, posts and ranking each show a fragment in fl_content,
 * and the last tab shows the "mine" panel of entry rows. selectTab adds each page the first time
 * it is used, hides the others, and caps hidden pages at STARTED so only the visible one is
 * resumed. Login state comes from UserMgr: refreshMine runs on every resume and after a forced
 * logout, and startLoggedIn blocks pages that need an account. EventBus events switch back to
 * home, handle the forced logout, or update the posts unread badge.
 */
package com.evdanex.qiyou.ui.main

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.Events.Exit
import com.evdanex.qiyou.entity.Events.SwitchHome
import com.evdanex.qiyou.entity.Events.UnreadEvent
import com.evdanex.qiyou.ui.account.ChooseChangePwdTypeActivity
import com.evdanex.qiyou.ui.account.LevelActivity
import com.evdanex.qiyou.ui.account.LoginActivity
import com.evdanex.qiyou.ui.account.SetPhoneActivity
import com.evdanex.qiyou.ui.ai.AiCustomerListActivity
import com.evdanex.qiyou.ui.capture.CaptureAuditListActivity
import com.evdanex.qiyou.ui.collect.CollectListActivity
import com.evdanex.qiyou.ui.history.BrowserHistoryActivity
import com.evdanex.qiyou.ui.integral.InvitationCodeActivity
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.ui.lottery.SelectLotteryGameActivity
import com.evdanex.qiyou.ui.message.MessageCenterActivity
import com.evdanex.qiyou.ui.upload.MyUploadActivity
import com.evdanex.qiyou.ui.upload.UploadAppActivity
import com.evdanex.qiyou.ui.vip.MyVipActivity
import com.evdanex.qiyou.ui.wishing.WishingBottleActivity
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：首页、动态、排行三个标签，和“我的”页的入口列表
 */
class MainActivity : BaseCompatActivity() {
    /**
     * Four tab views but only three pages, so index 3 is the mine tab, which has no fragment.
     */
    private val tabs by lazy { listOf(tv_tab_home, tv_tab_message, tv_tab_rank, tv_tab_mine) }

    /** 首页、动态、排行标签的页面，放在 fl_content 里 */
    private val pages: List<Fragment?> by lazy { listOf(HomeFragment(), MessageFragment(), UserRankFragment.instance()) }

    /**
     * Read by updateAppLotteryStatus together with homeCurrentSelectIndex.
     */
    private var currentTab = 0

    /** 首页当前显示的页：0 推荐，1 攻略，2 咖友资源 */
    private var homeCurrentSelectIndex = 0

    override fun getRes(): Int = R.layout.activity_main

    override fun initView() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // Selecting home here adds the home page before any other page exists.
        selectTab(0)
        tv_mine_login.setOnClickListener {
            // Does nothing when already logged in, where this row shows the user's name instead of
            // the login prompt.
            if (!UserMgr.isLogin()) startActivity(Intent(this, LoginActivity::class.java))
        }
        // Clearing the user logs out locally; refreshMine then hides the logout row and restores
        // the login text.
        tv_mine_logout.setOnClickListener { UserMgr.setUser(null); refreshMine() }
        tv_mine_change_pwd.setOnClickListener { startLoggedIn(ChooseChangePwdTypeActivity::class.java) }
        tv_mine_set_phone.setOnClickListener { startLoggedIn(SetPhoneActivity::class.java) }
        tv_mine_level.setOnClickListener { startActivity(Intent(this, LevelActivity::class.java)) }
        tv_mine_invitation.setOnClickListener { startLoggedIn(InvitationCodeActivity::class.java) }
        tv_mine_vip.setOnClickListener { startLoggedIn(MyVipActivity::class.java) }
        tv_mine_last_game.setOnClickListener { LastGameActivity.start(this) }
        tv_mine_lottery.setOnClickListener { startActivity(Intent(this, SelectLotteryGameActivity::class.java)) }
        tv_mine_ai.setOnClickListener { startActivity(Intent(this, AiCustomerListActivity::class.java)) }
        tv_mine_capture_audit.setOnClickListener { startActivity(Intent(this, CaptureAuditListActivity::class.java)) }
        tv_mine_collect.setOnClickListener { startActivity(Intent(this, CollectListActivity::class.java)) }
        tv_mine_history.setOnClickListener { startActivity(Intent(this, BrowserHistoryActivity::class.java)) }
        tv_mine_my_upload.setOnClickListener { startLoggedIn(MyUploadActivity::class.java) }
        tv_mine_upload_app.setOnClickListener { startLoggedIn(UploadAppActivity::class.java) }
        tv_mine_wishing.setOnClickListener { startLoggedIn(WishingBottleActivity::class.java) }
        tv_mine_message.setOnClickListener { startLoggedIn(MessageCenterActivity::class.java) }
        tv_app_lottery.setOnClickListener { startActivity(Intent(this, SelectLotteryGameActivity::class.java)) }
        showNotice()
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Runs every time the screen returns, so coming back from login or another page shows the
        // current user.
        refreshMine()
    }

    /** 我的页：登录后显示昵称和退出登录 */
    private fun refreshMine() {
        // Uses the stored user only while isLogin is true; otherwise the panel shows the
        // logged-out state.
        val user = if (UserMgr.isLogin()) UserMgr.getUser() else null
        tv_mine_login.text = user?.name ?: "登录 / 注册"
        tv_mine_logout.visibility = if (user != null) View.VISIBLE else View.GONE
    }

    /** 要登录才能打开的页面，未登录时提示去登录 */
    private fun startLoggedIn(cls: Class<*>) {
        if (UserMgr.isLogin()) startActivity(Intent(this, cls)) else DialogUtil.showGotoLoginActivity(this)
    }

    /** 登录失效被踢下线：回到首页，我的页显示未登录 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExit(event: Exit) {
        selectTab(0)
        refreshMine()
    }

    private fun selectTab(index: Int) {
        currentTab = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // The last tab shows layout_mine; because no page sits at that index, every added page is
        // hidden.
        layout_mine.visibility = if (index == tabs.size - 1) View.VISIBLE else View.GONE
        // 只有当前标签的页面处于 resumed，切回一个标签时它的 onResume 会再走一次
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page ->
            if (page == null) return@forEachIndexed
            if (i == index) {
                // A page is added only the first time its tab is selected; later selections just
                // show it.
                if (page.isAdded) transaction.show(page) else transaction.add(R.id.fl_content, page)
                transaction.setMaxLifecycle(page, Lifecycle.State.RESUMED)
            } else if (page.isAdded) {
                transaction.hide(page)
                // Hidden pages drop back to STARTED, so switching tabs pauses the old page and
                // resumes the new one.
                transaction.setMaxLifecycle(page, Lifecycle.State.STARTED)
            }
        }
        // Commits synchronously so isAdded is current for the next call; state loss is allowed
        // because selectTab is also reached from event handlers, not only from user clicks.
        transaction.commitNowAllowingStateLoss()
        updateAppLotteryStatus()
    }

    /** 启动时保存的公告，进主页时显示一次 */
    private fun showNotice() {
        val notice = UserMgr.getNoticeInfo() ?: return
        DialogUtils.showTipsDialog(this, "公告", notice.content)
    }

    fun setHomeCurrentSelectIndex(index: Int) {
        // Only stores the index; the lottery button changes the next time updateAppLotteryStatus
        // is called.
        homeCurrentSelectIndex = index
    }

    /** 抽奖入口只在首页的推荐页显示（攻略和咖友资源页有自己的悬浮按钮） */
    fun updateAppLotteryStatus() {
        // Visible only on tab 0 with home index 0; tab 0 with index 1, or tab 2 with index 0,
        // hides it.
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
        // A count of 0 or less hides the badge; its text is set either way.
        tv_tab_message_unread.visibility = if (event.num > 0) View.VISIBLE else View.GONE
    }
}
