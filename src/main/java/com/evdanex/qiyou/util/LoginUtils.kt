/*
 * Handles a session that became invalid because the account signed in elsewhere. It clears the
 * stored user, shows a toast, and closes the current page unless it is the main or login screen.
 * It then posts an Exit event and opens the login screen.
 */
package com.evdanex.qiyou.util

import android.content.Intent

import com.evdanex.qiyou.QiYouApp
import com.evdanex.qiyou.entity.Events.Exit
import com.evdanex.qiyou.ui.account.LoginActivity
import com.evdanex.qiyou.ui.main.MainActivity
import com.evdanex.qiyou.util.dialog.ToastUtil

import org.greenrobot.eventbus.EventBus

/**
 * @Describe 登录相关工具类
 */
object LoginUtils {

    /**
     * 登录过期/被顶号处理
     */
    fun loginExpired() {
        val app = QiYouApp.getInstance()

        // 清除用户信息
        UserMgr.setUser(null)

        // 显示提示
        val currentActivity = QiYouApp.getInstance().currentActivity
        // The toast is posted to the UI thread, so this method can be called from a network
        // callback thread.
        currentActivity?.runOnUiThread {
            ToastUtil.show("您的账号已在其他设备登录，当前设备已下线")
        }

        // 关闭当前页面（首页和登录页除外）
        if (currentActivity !is MainActivity &&
            currentActivity !is LoginActivity &&
            currentActivity != null
        ) {
            // Main and login screens stay open; login is then brought forward by CLEAR_TOP.
            currentActivity.finish()
        }
        // Exit is posted before login starts, so subscribers can tear down first. NEW_TASK is
        // required because the Intent starts from the application context.
        EventBus.getDefault().post(Exit())
        // 跳转到登录页
        app?.startActivity(Intent(app,LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
