package com.evdanex.qiyou.util.dialog

import android.app.Activity
import android.content.Intent
import com.evdanex.qiyou.R
import com.evdanex.qiyou.ui.account.LoginActivity
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * 通用对话框。
 */
object DialogUtil {

    /** 未登录时提示前往登录页 */
    @JvmStatic
    fun showGotoLoginActivity(activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("提示")
            .setSkinManager(QMUISkinManager.defaultInstance(activity))
            .setMessage("您还没有登录，是否前往登录？")
            .addAction(0, "取消", 0) { dialog, _ -> dialog.dismiss() }
            .addAction(0, "去登录", 2) { dialog, _ ->
                dialog.dismiss()
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
            .create(R.style.DialogTheme2).show()
    }
}
