/*
 * Binds one app row in search results and other app lists: the icon loaded through ImgLoadUtil,
 * the name, a size-and-score line, and the introduction.
 */
package com.evdanex.qiyou.ui.search

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

/**
 * 应用列表（搜索结果、新游、专题）：图标、名称、大小和评分、简介
 */
class SearchAdapter : BaseQuickAdapter<BaseApp, BaseViewHolder>(R.layout.item_recy_search_app) {
    override fun convert(holder: BaseViewHolder, item: BaseApp) {
        ImgLoadUtil.load(holder.getView<ImageView>(R.id.iv_game_logo), item.icon)
        holder.setText(R.id.tv_game_name, item.name)
        // The score is appended only when it is non-empty. For size "2048" and score "8.5" the
        // line reads "2.00K  评分8.5"; with no score it is just "2.00K".
        holder.setText(R.id.tv_size, UnitUtil.formatSize(item.size) + if (TextUtils.isEmpty(item.score)) "" else "  评分${item.score}")
        holder.setText(R.id.tv_game_des, item.introduction)
    }
}
