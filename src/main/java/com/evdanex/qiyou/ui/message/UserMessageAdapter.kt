/*
 * Binds one UserMessage row: the reply from content, the quoted text from master_content, and the
 * sender's avatar and name from fuser, with createtime_f as the date.
 */
package com.evdanex.qiyou.ui.message

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.message.UserMessage
import com.evdanex.qiyou.util.ImgLoadUtil

class UserMessageAdapter: BaseQuickAdapter<UserMessage, BaseViewHolder>(R.layout.item_recy_message_user)
{
    override fun convert(holder: BaseViewHolder, item: UserMessage) {
        holder.setText(R.id.tv_reply,item.content)
        holder.setText(com.youka1.cc.R.id.tv_content,item.master_content)
        ImgLoadUtil.load(holder.getView<ImageView>(com.youka1.cc.R.id.iv_head), item.fuser?.head)
        // When fuser or its name is null, the name shows "-".
        holder.setText(com.youka1.cc.R.id.tv_name, item.fuser?.name ?: "-")
        holder.setText(com.youka1.cc.R.id.tv_date, item.createtime_f)
    }
}
