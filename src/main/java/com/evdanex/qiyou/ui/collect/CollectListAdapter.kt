/*
 * Binds each Collect to one list row: the icon is loaded through ImgLoadUtil.loadHead, the name is
 * set as text, and one text line joins UnitUtil's formatted size with a label and the score.
 */
package com.evdanex.qiyou.ui.collect

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Collect
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class CollectListAdapter : BaseQuickAdapter<Collect, BaseViewHolder>(R.layout.item_recy_browser_history) {

    override fun convert(holder: BaseViewHolder, item: Collect) {
        ImgLoadUtil.loadHead(holder.getView<ImageView>(com.youka1.cc.R.id.iv_game_logo),item.icon)
        holder.setText(com.youka1.cc.R.id.tv_game_name,item.name)
        holder.setText(com.youka1.cc.R.id.tv_size, UnitUtil.formatSize(item.size) + "  评分" + item.score)
    }
}
