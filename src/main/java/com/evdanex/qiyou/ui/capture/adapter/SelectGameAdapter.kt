/*
 * Binds one selectable game per row: its icon, its name, and a line with the formatted size, two
 * spaces, the score label and the score. Here the score part is always added, with no empty check.
 */
package com.evdanex.qiyou.ui.capture.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class SelectGameAdapter : BaseQuickAdapter<BaseApp, BaseViewHolder>(R.layout.item_recy_select_game) {


    override fun convert(holder: BaseViewHolder, item: BaseApp) {
        ImgLoadUtil.loadHead(holder.getView(R.id.iv_game_logo), item.icon)
        holder.setText(R.id.tv_game_name, item.name)
        holder.setText(R.id.tv_size, UnitUtil.formatSize(item.size) + "  评分" + item.score)
    }

}
