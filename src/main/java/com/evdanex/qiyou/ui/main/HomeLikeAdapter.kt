package com.evdanex.qiyou.ui.main

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.util.ImgLoadUtil

/**
 * 首页游戏列表adapter
 */
class HomeLikeAdapter : BaseQuickAdapter<BaseApp, BaseViewHolder>(
    R.layout.item_recy_home_like, null
) {

    override fun convert(holder: BaseViewHolder, item: BaseApp) {
        // These view IDs come from a different R class than the layout, so the inflated layout
        // must contain them.
        ImgLoadUtil.load(holder.getView<ImageView>(com.youka1.cc.R.id.iv_game_logo), item.icon)
        holder.setText(com.youka1.cc.R.id.tv_game_name, item.name)
    }

}
