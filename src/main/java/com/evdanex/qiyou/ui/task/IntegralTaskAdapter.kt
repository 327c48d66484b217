/*
 * Binds download-integral task rows: the icon, the name, the integral reward, the ladder progress
 * text and bar, and an action button. The button text comes from the app status that
 * DownloadAppEntityListener reports. Until the app can be opened, the row only shows that status.
 * After that, is_get_integral decides between "continue tomorrow", "claim", and a completed view.
 */
package com.evdanex.qiyou.ui.task

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pass.util.NetUtil
import com.evdanex.qiyou.R
import com.evdanex.qiyou.apps.AppStatus
import com.evdanex.qiyou.entity.TaskInfo
import com.evdanex.qiyou.util.DateUtils
import com.evdanex.qiyou.util.ImgLoadUtil

class IntegralTaskAdapter(private val appEntityListener: DownloadAppEntityListener) :
    BaseQuickAdapter<TaskInfo, BaseViewHolder>(R.layout.item_recy_integral_task) {

    override fun convert(holder: BaseViewHolder, item: TaskInfo) {
        val tv_action = holder.getView<TextView>(R.id.tv_action)
        val tv_complete = holder.getView<TextView>(R.id.tv_complete)
        val pb_download = holder.getView<ProgressBar>(R.id.pb_download)
        // The bar's max is the total ladder level and its progress is the completed level. For
        // example, 2 of 5 fills 40%.
        pb_download.max = item.sumLadderLevel
        pb_download.progress = item.completeLadderLevel
        ImgLoadUtil.loadHead(holder.getView(com.youka1.cc.R.id.iv_game_logo), item.icon)
        holder.setText(com.youka1.cc.R.id.tv_game_name, item.name)
        holder.setText(com.youka1.cc.R.id.tv_integral, "+${item.sum_ladder_integral}")
        holder.setText(
            R.id.tv_task_schedule,
            "${item.complete_ladder_level}/${item.sum_ladder_level}"
        )

        val status = appEntityListener.getDownloadAppStatus(item)
        // A null status counts as not yet downloaded and shows "下载" (download).
        val appStatusStr = if (status == null) "下载" else getAppStatusStr(status)
        // Any text other than "打开" (open) returns early with the button selected and showing the
        // status. The integral state only matters once the app can be opened.
        if (appStatusStr != "打开") {
            tv_action.visibility = View.VISIBLE
            tv_complete.visibility = View.GONE
            tv_action.isSelected = true
            tv_action.text = appStatusStr
            return
        }
        // In "0", the button is deselected and reads "continue tomorrow". In "1", the button is
        // selected. In "2", the button is hidden and the complete view is shown.
        when (item.is_get_integral) {
            "0" -> {
                tv_action.visibility = View.VISIBLE
                tv_complete.visibility = View.GONE
                tv_action.isSelected = false
                tv_action.text = "明天继续"
            }
            "1" -> {
                tv_action.visibility = View.VISIBLE
                tv_complete.visibility = View.GONE
                tv_action.isSelected = true
                // "领取" (claim) appears only when the stored app record's actionDate equals today's
                // date. With no record, or an older date, the text stays "打开".
                if (appEntityListener.getDownloadAppEntity(item)?.actionDate == DateUtils.getNowDate()) {
                    tv_action.text = "领取"
                } else tv_action.text = appStatusStr
            }
            "2" -> {
                tv_action.visibility = View.GONE
                tv_complete.visibility = View.VISIBLE
            }
        }
    }

    private fun getAppStatusStr(
        appStatus: AppStatus?
    ): String {
        appStatus ?: return "下载"

        return when (appStatus) {
            AppStatus.WAIT_4_DOWNLOAD -> "等待中"
            AppStatus.DOWNLOADING -> {
                // With no network the status reads "paused". With Ethernet, 4G or WiFi it reads
                // "downloading".
                when (NetUtil.getNetType(context)!!) {
                    NetUtil.NET_TYPE.TYPE_NONE -> "已暂停"
                    NetUtil.NET_TYPE.TYPE_ETHERNET, NetUtil.NET_TYPE.TYPE_4G, NetUtil.NET_TYPE.TYPE_WIFI -> "下载中"
                }
            }
            AppStatus.WAIT_4_UNZIP -> "等待中"
            AppStatus.UNZIPPING -> "解压中"
            AppStatus.WAIT_4_INSTALL, AppStatus.PAUSED_INSTALLED -> "安装"
            AppStatus.INSTALLED, AppStatus.OPEN_EMULATOR -> "打开"
            AppStatus.NOT_UPDATED -> "更新"
            else -> "下载"
        }

    }
}
