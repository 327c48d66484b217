package com.evdanex.qiyou.util

import android.content.Context
import com.evdanex.qiyou.ui.WebActivity

/**
 * 页面跳转
 */
object JumpUtils {

    /**
     * 在应用内打开网页
     */
    @JvmStatic
    fun jumpToWeb(context: Context?, url: String?) {
        WebActivity.start(context, "", url)
    }

    /**
     * 打开游戏详情页（[id] 为应用id）。详情页接入前不跳转
     */
    @JvmStatic
    fun jumpToGameDetailsPage(context: Context?, id: String?) {
    }
}
