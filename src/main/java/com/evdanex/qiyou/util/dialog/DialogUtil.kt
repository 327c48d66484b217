/*
 * Shows a dialog asking the user to log in; one action just dismisses it and the other opens
 * LoginActivity.
 */
package com.evdanex.qiyou.util.dialog

import android.app.Activity
import android.content.Intent
import com.evdanex.qiyou.R
import com.evdanex.qiyou.ui.account.LoginActivity
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * 通用对话框。
 */
object DialogUtil {

    /** 未登录时提示前往登录页 */
    @JvmStatic
    fun showGotoLoginActivity(activity: Activity?) {
        // Skips showing when the activity is null, finishing or destroyed, since the dialog needs
        // a live window to attach to.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("提示")
            .setSkinManager(QMUISkinManager.defaultInstance(activity))
            .setMessage("您还没有登录，是否前往登录？")
            .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, _ -> dialog.dismiss() }
            .addAction(0, "去登录", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before LoginActivity starts, and the current activity is
                // not finished, so it stays on the back stack.
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
            .create(R.style.DialogTheme2).show()
    }
}
