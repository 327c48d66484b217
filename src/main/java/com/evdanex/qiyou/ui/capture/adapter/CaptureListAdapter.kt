/*
 * Binds one capture post per row: author avatar and name, points, title, HTML content shown as
 * styled text, the time formatted by UnitUtil.time, and the game's icon, name, size and score. The
 * game block is hidden when the adapter is built with isAppPage true.
 */
package com.evdanex.qiyou.ui.capture.adapter

import android.text.Html
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class CaptureListAdapter(private val isAppPage: Boolean = false) : BaseQuickAdapter<CaptureInfo, BaseViewHolder>(R.layout.item_recy_capture_list) {

    override fun convert(holder: BaseViewHolder, item: CaptureInfo) {
        holder.setText(R.id.tv_name, item.user?.name)
        ImgLoadUtil.loadHead(holder.getView(R.id.iv_head), item.user?.head)
        holder.setText(R.id.tv_integral, item.integral)
        holder.setText(R.id.tv_title, item.title)
        // Null content becomes an empty string before parsing, and this fromHtml overload needs
        // API 24 or higher.
        holder.setText(R.id.tv_desc, Html.fromHtml(item.content ?: "", Html.FROM_HTML_MODE_LEGACY))
        holder.setText(R.id.tv_date, UnitUtil.time(item.createtime))

        ImgLoadUtil.loadHead(holder.getView(R.id.iv_game_logo), item.app?.icon)
        holder.setText(R.id.tv_game_name, item.app?.name)
        // The score part is added only when the score is non-empty, giving the formatted size, two
        // spaces, the score label and then the score.
        holder.setText(R.id.tv_size, UnitUtil.formatSize(item.app?.size) + (if (!TextUtils.isEmpty(item.app?.score)) "  评分" + item.app?.score else ""))

        holder.setGone(R.id.layout_app, isAppPage)
    }

}
