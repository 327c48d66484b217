/*
 * Binds each BaseApp history entry to one row showing the icon, the name, and a line that combines
 * the formatted size with the score.
 */
package com.evdanex.qiyou.ui.history

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class BrowserHistoryAdapter :
    BaseQuickAdapter<BaseApp, BaseViewHolder>(
        R.layout.item_recy_browser_history) {


    override fun convert(holder: BaseViewHolder, item: BaseApp) {
        ImgLoadUtil.loadHead(holder.getView<ImageView>(com.youka1.cc.R.id.iv_game_logo), item.icon)
        holder.setText(com.youka1.cc.R.id.tv_game_name, item.name)
        // The line shows the formatted size, two spaces, then "评分" (score) followed by the score
        // value.
        holder.setText(com.youka1.cc.R.id.tv_size, "${UnitUtil.formatSize(item.size)}  评分${item.score}")
    }
}
