/*
 * Binds each UploadAppInfo to a row showing its icon, name and formatted size. The status is fixed
 * for the whole adapter, so every row in one list shares the same action button and reason layout.
 * Status 1 shows a view action, status 2 shows an edit action plus the rejection reason, and any
 * other value hides both.
 */
package com.evdanex.qiyou.ui.upload

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.UploadAppInfo
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class MyUploadAdapter(private val status: Int) : BaseQuickAdapter<UploadAppInfo, BaseViewHolder>(R.layout.item_recy_my_upload) {

    override fun convert(holder: BaseViewHolder, item: UploadAppInfo) {
        item.also {
            ImgLoadUtil.loadHead(holder.getView<ImageView>(com.youka1.cc.R.id.iv_game_logo), it.icon)
            holder.setText(com.youka1.cc.R.id.tv_game_name, it.name)
            holder.setText(com.youka1.cc.R.id.tv_size, UnitUtil.formatSize(it.size))

            // Rows are recycled, so each status branch sets the visibility of both views
            // explicitly. Otherwise a row could keep the state it had for an earlier item.
            val tvAction = holder.getView<TextView>(R.id.tv_action)
            val tvReason = holder.getView<TextView>(R.id.tv_reason)
            // 1: approved, 2: rejected, anything else: under review
            when(status) {
                1 -> {
                    tvAction.visibility = View.VISIBLE
                    tvAction.text = "查看"
                    tvReason.visibility = View.GONE
                }
                2 -> {
                    tvAction.visibility = View.VISIBLE
                    tvAction.text = "编辑"

                    tvReason.visibility = View.VISIBLE
                    // The label "驳回说明：" is five characters including its full-width colon. Span 0
                    // to 5 therefore colors only the label pink and leaves the reason text in the
                    // default color.
                    val txt = SpannableString("驳回说明："+ it.check_reason)
                    txt.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_main_pink)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvReason.text = txt
                }
                else -> {
                    tvAction.visibility = View.GONE
                    tvReason.visibility = View.GONE
                }
            }

        }
    }
}
