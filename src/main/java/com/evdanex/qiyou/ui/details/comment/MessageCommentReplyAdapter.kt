/*
 * Binds each Reply row with the avatar from the reply user's head, reply_name, the formatted
 * createtime, the content and the phone type. View ids come from com.youka1.cc.R rather than this
 * package's R, while the row layout comes from this package's R.
 */
package com.evdanex.qiyou.ui.details.comment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Reply
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class MessageCommentReplyAdapter : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.item_recy_message_comment_reply) {
    override fun convert(holder: BaseViewHolder, item: Reply) {
        val ivHead = holder.getView<ImageView>(com.youka1.cc.R.id.iv_head)
        ImgLoadUtil.loadHead(ivHead, item.user?.head)
        holder.setText(com.youka1.cc.R.id.tv_name, item.reply_name)
        holder.setText(com.youka1.cc.R.id.tv_date, UnitUtil.time(item.createtime))
        holder.setText(com.youka1.cc.R.id.tv_content, item.content)
        val tvPhoneType = holder.getView<TextView>(com.youka1.cc.R.id.tv_phone_type)
        tvPhoneType.setText(item.phone_type)
        // Both branches set visibility because a recycled holder keeps the previous row's state,
        // so a row without a phone type would otherwise show a stale or empty line.
        if (TextUtils.isEmpty(item.phone_type)) {
            tvPhoneType.setVisibility(View.GONE)
        } else {
            tvPhoneType.setVisibility(View.VISIBLE)
        }
    }
}
