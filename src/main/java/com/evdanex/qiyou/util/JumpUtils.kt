/*
 * Starts the app's web, game details and download manager screens from any Context; a null context
 * makes the details and download calls do nothing.
 */
package com.evdanex.qiyou.util

import android.content.Context
import android.content.Intent
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.download.DownloadManagerActivity

/**
 * 页面跳转
 */
object JumpUtils {

    /**
     * 在应用内打开网页
     */
    @JvmStatic
    fun jumpToWeb(context: Context?, url: String?) {
        // WebActivity gets an empty title, and context and url are passed through unchecked.
        WebActivity.start(context, "", url)
    }

    /**
     * 游戏详情页，[id] 为游戏id
     */
    @JvmStatic
    fun jumpToGameDetailsPage(context: Context?, id: String?) {
        // The game id goes under the extra key "id", which GameDetailsActivity has to read under
        // that same key.
        context?.startActivity(Intent(context, GameDetailsActivity::class.java).putExtra("id", id))
    }

    /**
     * 下载管理页
     */
    @JvmStatic
    fun jumpToDownloadManagerPage(context: Context?) {
        context?.startActivity(Intent(context, DownloadManagerActivity::class.java))
    }
}
