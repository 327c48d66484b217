/*
 * Binds each BaseApp to a list row: its icon goes through ImgLoadUtil.loadHead, its name is shown
 * as is, and a size line is built from UnitUtil.formatSize with the score added when present.
 */
package com.evdanex.qiyou.ui.main

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class HomeTapAdapter : BaseQuickAdapter<BaseApp, BaseViewHolder>(R.layout.item_recy_browser_history) {

    override fun convert(holder: BaseViewHolder, item: BaseApp) {
        ImgLoadUtil.loadHead(holder.getView(R.id.iv_game_logo), item.icon)
        holder.setText(R.id.tv_game_name, item.name)
        // An empty or null score adds nothing; otherwise two spaces and the label precede it, so
        // score "8.5" gives the formatted size followed by "  评分8.5".
        holder.setText(R.id.tv_size, UnitUtil.formatSize(item.size) + if (TextUtils.isEmpty(item.score)) "" else "  评分${item.score}")
    }
}
