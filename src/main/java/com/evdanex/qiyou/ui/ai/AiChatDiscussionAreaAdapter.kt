/*
 * Binds each top-level discussion comment into a list row with author name and icons, avatar,
 * relative time, content, an optional device label, and a preview of the first reply beside a
 * count of all replies. Clicking the reply author's name calls the userClick callback given to the
 * constructor. Implementing LoadMoreModule lets the owning screen page the list through this
 * adapter.
 */
package com.evdanex.qiyou.ui.ai

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment.AiChatDiscussionAreaCommentUser
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserIconHelper
import com.evdanex.qiyou.widget.text.view.TagTextView

/**
 * userClick receives the tapped view and the author of the previewed reply; the adapter only
 * forwards the tap and does nothing else with it.
 */
class AiChatDiscussionAreaAdapter(private val userClick: (View, AiChatDiscussionAreaCommentUser?) -> Unit) : BaseQuickAdapter<AiChatDiscussionAreaComment, BaseViewHolder>(
    R.layout.item_recy_ai_chat_discussion_area_comment, null), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: AiChatDiscussionAreaComment) {
        // layoutPosition counts header rows, so subtracting headerLayoutCount gives the data
        // index. With 5 items and 1 header, the row at layoutPosition 5 has index 4, and 4 + 1 ==
        // 5 hides line2 on that last row only.
        holder.setVisible(R.id.line2, holder.layoutPosition - headerLayoutCount + 1 != data.size)
        UserIconHelper.addIcon(holder.getView<TagTextView>(com.youka1.cc.R.id.tv_name), item.user)
        val ivHead = holder.getView<ImageView>(com.youka1.cc.R.id.iv_head)
        ImgLoadUtil.loadHead(ivHead, item.user?.head)
        holder.setText(com.youka1.cc.R.id.tv_date, UnitUtil.time(item.createtime))
        holder.setText(com.youka1.cc.R.id.tv_content, item.content)
        val tvPhoneType = holder.getView<TextView>(com.youka1.cc.R.id.tv_phone_type)
        tvPhoneType.text = item.phone_type
        // A null or empty label is hidden so it takes no space. The text is set before this check,
        // so a recycled row never keeps an old label.
        if (TextUtils.isEmpty(item.phone_type)) {
            tvPhoneType.visibility = View.GONE
        } else {
            tvPhoneType.visibility = View.VISIBLE
        }

        val layoutReplay = holder.getView<View>(R.id.layout_replay)
        // This guard is what makes replies[0] below safe. The GONE branch also hides a preview
        // left over from a recycled row.
        if (item.replies.isNullOrEmpty()) {
            layoutReplay.visibility = View.GONE
        } else {
            layoutReplay.visibility = View.VISIBLE
            val tvReplay = holder.getView<QMUISpanTouchFixTextView>(R.id.tv_replay1)
            // The count comes from reply_count, not replies.size, so it can be larger than the
            // number of replies carried in the item.
            holder.setText(R.id.tv_reply_count, "查看全部 " + item.reply_count + " 条回复")

            // Preview of the first reply; the author's name is clickable
            val reply = item.replies[0]
            val nameColor = ContextCompat.getColor(context, R.color.color_7ca799)
            // A null name becomes "", which gives an empty span, so nothing is clickable and the
            // text starts with " : ".
            val nickname = reply.user.name ?: ""
            val ss = SpannableString(nickname + " : " + reply.content)
            ss.setSpan(object : QMUITouchableSpan(nameColor, nameColor, 0, 0) {
                override fun onSpanClick(widget: View) {
                    userClick(widget, reply.user)
                }
            }, 0, nickname.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvReplay.setMovementMethodDefault()
            // Touch events are also passed on to the parent view, so taps outside the name can
            // still reach the row.
            tvReplay.setNeedForceEventToParent(true)
            tvReplay.text = ss
            tvReplay.visibility = View.VISIBLE
        }
    }


}
