/*
 * Binds one reply row with avatar, plain author name, relative time, content and an optional
 * device label. Unlike the discussion area adapter, it adds no user icons, no divider logic and no
 * reply preview, and it has no load-more module; the activity drives paging and calls
 * setNewInstance or addData on it.
 */
package com.evdanex.qiyou.ui.ai

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class AiChatDiscussionAreaCommentAdapter : BaseQuickAdapter<AiChatDiscussionAreaComment, BaseViewHolder>(R.layout.item_recy_ai_chat_discussion_area_comment_reply, null){
    override fun convert(holder: BaseViewHolder, item: AiChatDiscussionAreaComment) {
        val ivHead = holder.getView<ImageView>(com.youka1.cc.R.id.iv_head)
        ImgLoadUtil.loadHead(ivHead, item.user?.head)
        holder.setText(com.youka1.cc.R.id.tv_name, item.user?.name)
        holder.setText(com.youka1.cc.R.id.tv_date, UnitUtil.time(item.createtime))
        holder.setText(com.youka1.cc.R.id.tv_content, item.content)
        val tvPhoneType = holder.getView<TextView>(com.youka1.cc.R.id.tv_phone_type)
        tvPhoneType.text = item.phone_type
        // A null or empty label is hidden; the text is set first, so a recycled row cannot show a
        // stale label.
        if (TextUtils.isEmpty(item.phone_type)) {
            tvPhoneType.visibility = View.GONE
        } else {
            tvPhoneType.visibility = View.VISIBLE
        }
    }

}
