/*
 * Binds one Comment to a row of the game comment list: avatar, name with user icons, date, text,
 * star rating, phone type and a preview of the first reply. The rows are recycled, so each
 * optional view has its visibility set in both branches. Otherwise a row could keep a shown or
 * hidden state left over from an earlier comment.
 */
package com.evdanex.qiyou.ui.details

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserIconHelper
import com.evdanex.qiyou.widget.text.view.TagTextView

class GameCommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_recy_game_comment){
    override fun convert(holder: BaseViewHolder, item: Comment) {
        ImgLoadUtil.loadHead(holder.getView<ImageView>(R.id.iv_head), item.user?.head)
        UserIconHelper.addIcon(holder.getView<TagTextView>(R.id.tv_name), item.user)

        holder.setText(R.id.tv_date, UnitUtil.time(item.createtime))
        holder.setText(R.id.tv_content, item.content)
        // A score of 0 hides the rating bar. A score of 4 shows it with 4 stars.
        val score = item.score.toFloat()
        holder.getView<SimpleRatingBar>(R.id.rating_bar).let {
            it.setRating(score)
            if(score ==0f){
                it.visibility = View.GONE
            }else{
                it.visibility = View.VISIBLE
            }
        }

        holder.getView<TextView>(R.id.tv_phone_type).let {
           it.text = item.phone_type
            // The phone type line is hidden when the value is null or empty.
            if(TextUtils.isEmpty(item.phone_type)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
        val groupReply = holder.getView<View>(R.id.gp_reply)
        // This view is reset in both branches, apart from the reply group's own visibility.
        val tv_phone_type_replay = holder.getView<TextView>(R.id.tv_phone_type_replay)
        if (!item.replys.isNullOrEmpty()) {
            groupReply.visibility = View.VISIBLE
            // Only the first reply is previewed. The count uses the whole list, so 3 replies show
            // the first one and the text "查看全部 3 条回复".
            val result = item.replys!![0]
            holder.getView<ImageView>(R.id.iv_head_replay).let { ImgLoadUtil.loadHead(it, result.user?.head)  }
            holder.setText(R.id.tv_name_replay, result.user?.name)
            holder.setText(R.id.tv_date_replay, UnitUtil.time(result.createtime))
            holder.setText(R.id.tv_content_replay, result.content)
            holder.setText(R.id.tv_reply_count, "查看全部 ${item.replys!!.size} 条回复")
            tv_phone_type_replay.text = result.phone_type
            if(TextUtils.isEmpty(result.phone_type)) {
                tv_phone_type_replay.visibility = View.GONE
            } else {
                tv_phone_type_replay.visibility = View.VISIBLE
            }
        } else {
            groupReply.visibility = View.GONE
            tv_phone_type_replay.visibility = View.GONE
        }

    }
}
