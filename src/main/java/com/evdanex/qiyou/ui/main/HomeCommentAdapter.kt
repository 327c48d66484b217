/*
 * Binds each Comment into a home comment row. It shows the author's avatar and name, an expandable
 * comment body, and the related game's icon, name, size and score. User and game are read through
 * safe calls, so a comment without them still binds.
 */
package com.evdanex.qiyou.ui.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.widget.ExpandableTextView

class HomeCommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_recy_home_comment) {


    override fun convert(holder: BaseViewHolder, item: Comment) {

        ImgLoadUtil.loadHead(holder.getView(com.youka1.cc.R.id.iv_head), item.user?.head)
        holder.setText(com.youka1.cc.R.id.tv_name, item.user?.name)
        holder.getView<ExpandableTextView>(R.id.tv_comment).setContent(item.content)
        ImgLoadUtil.loadHead(holder.getView(com.youka1.cc.R.id.iv_game_logo), item.app?.icon)
        holder.setText(com.youka1.cc.R.id.tv_game_name, item.app?.name)
        // Size and score come from the same nullable app, and the score text gets the 分 suffix.
        holder.setText(com.youka1.cc.R.id.tv_size, UnitUtil.formatSize(item.app?.size))
        holder.setText(com.youka1.cc.R.id.tv_score, item.app?.score + "分")

    }
}
