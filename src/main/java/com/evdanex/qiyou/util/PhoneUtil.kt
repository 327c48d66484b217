/*
 * Reports the device brand and model, and finds or starts installed apps through PackageManager.
 */
package com.evdanex.qiyou.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import com.evdanex.qiyou.util.dialog.ToastUtil

/**
 * 手机和已装应用的信息。
 */
object PhoneUtil {

    /** 机型，如 "Xiaomi MI 9" */
    fun getPhoneType(): String = "${Build.BRAND} ${Build.MODEL}"

    /** 按应用名找已安装的应用，找不到返回 null */
    fun getAppInfo(context: Context?, appName: String?): ApplicationInfo? {
        if (context == null || appName.isNullOrEmpty()) return null
        val pm = context.packageManager
        // Returns null for a null context or empty name. Otherwise it scans every installed app
        // and compares its loaded label with appName exactly; if two apps share the label, the
        // first one listed is returned.
        return pm.getInstalledApplications(0).firstOrNull { it.loadLabel(pm).toString() == appName }
    }

    /** 按包名启动应用 */
    fun launchApp(context: Context?, packageName: String?) {
        if (context == null || packageName.isNullOrEmpty()) return
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            ToastUtil.show("应用未安装")
            return
        }
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as the
        // application.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
