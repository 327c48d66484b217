/*
 * Binds comment rows, showing the user icon, avatar, date, text, optional phone type and a preview
 * of up to two replies. Each reply preview reads "name : content". The name part is a touchable
 * span that calls the userClick callback given to the constructor with that reply's user.
 * LoadMoreModule adds the library's paging support to the adapter.
 */
package com.evdanex.qiyou.ui.details.comment

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.Reply
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserIconHelper

class MessageCommentAdapter(
    private val userClick: (View, User?) -> Unit
) : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_recy_message_comment), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Comment) {
        // Subtracting the header count gives the data index, and the divider is hidden on the last
        // data row. With one header and 3 items, the last row has layoutPosition 3, so 3-1+1 = 3 =
        // size and the divider is hidden.
        holder.setVisible(R.id.line2, holder.layoutPosition - headerLayoutCount + 1 != data.size)
        UserIconHelper.addIcon(holder.getView(R.id.tv_name),item.user)
        ImgLoadUtil.loadHead(holder.getView(R.id.iv_head), item.user?.head)
        holder.setText(R.id.tv_date, UnitUtil.time(item.createtime))
        holder.setText(R.id.tv_content, item.content)
        val tv_phone_type =  holder.getView<TextView>(R.id.tv_phone_type)
        tv_phone_type.setText(item.phone_type)
        // A null or empty phone type hides the view.
        if(TextUtils.isEmpty(item.phone_type)){
            tv_phone_type.visibility = View.GONE
        } else {
            tv_phone_type.visibility = View.VISIBLE
        }
        val layoutReplay = holder.getView<View>(R.id.layout_replay)
        // A null reply list falls through to the let branch below. An empty list returns from
        // convert here, because apply is inline.
        item.replys?.apply {
            if (isNullOrEmpty()) {
                layoutReplay.visibility = View.GONE
                return
            }
            layoutReplay.visibility = View.VISIBLE
            val tvReplay1 = holder.getView<QMUISpanTouchFixTextView>(R.id.tv_replay1)
            val tvReplay2 = holder.getView<QMUISpanTouchFixTextView>(R.id.tv_replay2)
            // The count shows every reply, while at most two are previewed.
            holder.setText(R.id.tv_reply_count, "查看全部 " + this.size + " 条回复")
            run {
                val replyInfo1 = get(0)
                val clickColor = ContextCompat.getColor(context, R.color.color_main_pink)
                // For a reply named "Ann" with content "hi", the text is "Ann : hi" and the span
                // covers 0..3. A null name turns into an empty string, so the span has zero
                // length.
                val spannedString = SpannableString("${replyInfo1.reply_name.orEmpty()} : ${replyInfo1.content}")
                spannedString.setSpan(object : QMUITouchableSpan(clickColor, clickColor, 0, 0) {
                    override fun onSpanClick(widget: View) {
                        userClick(widget,replyInfo1.user)
                    }
                }, 0, replyInfo1.reply_name.orEmpty().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tvReplay1.setMovementMethodDefault()
                // Touches that miss the span go on to the parent row.
                tvReplay1.setNeedForceEventToParent(true)
                tvReplay1.setText(spannedString)
                tvReplay1.visibility = View.VISIBLE
            }
            // The second line is hidden when there is only one reply, so a recycled holder does
            // not keep an earlier row's reply.
            if (size > 1) {
                val replyInfo2 = get(1)
                val clickColor = ContextCompat.getColor(context, R.color.color_main_pink)
                val spannedString = SpannableString("${replyInfo2.reply_name.orEmpty()} : ${replyInfo2.content}")
                spannedString.setSpan(object : QMUITouchableSpan(clickColor, clickColor, 0, 0) {
                    override fun onSpanClick(widget: View) {
                        userClick(widget,replyInfo2.user)
                    }
                }, 0, replyInfo2.reply_name.orEmpty().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tvReplay2.setMovementMethodDefault()
                tvReplay2.setNeedForceEventToParent(true)
                tvReplay2.setText(spannedString)
                tvReplay2.visibility = View.VISIBLE
            } else {
                tvReplay2.visibility = View.GONE
            }
        } ?: let {
            layoutReplay.visibility = View.GONE
        }
    }
}
