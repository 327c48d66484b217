/*
 * Reads the app's display label and starts the emulator app when it is installed.
 */
package com.evdanex.qiyou.util

import android.content.Context
import com.evdanex.qiyou.util.dialog.ToastUtil

/**
 * 应用信息。
 */
object AppUtils {

    /** 模拟器的包名（由模拟器提供方给出） */
    private const val EMULATOR_PACKAGE = "YOUR_EMULATOR_PACKAGE"

    /** 本应用的名称 */
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /** 打开模拟器，未安装时提示 */
    fun openEmulator(context: Context?) {
        context ?: return
        // A null context does nothing. The launch intent is checked here first, so a missing
        // package shows this install prompt instead of PhoneUtil's generic not-installed message.
        if (context.packageManager.getLaunchIntentForPackage(EMULATOR_PACKAGE) == null) {
            ToastUtil.show("请先安装模拟器")
            return
        }
        PhoneUtil.launchApp(context, EMULATOR_PACKAGE)
    }
}
