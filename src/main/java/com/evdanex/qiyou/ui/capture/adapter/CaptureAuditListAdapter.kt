/*
 * Binds one capture audit record per row: title, game and user names (blank when missing),
 * creation time in a month-to-second pattern, price and status text.
 */
package com.evdanex.qiyou.ui.capture.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.CaptureAuditInfo
import com.evdanex.qiyou.util.DateUtils

class CaptureAuditListAdapter : BaseQuickAdapter<CaptureAuditInfo, BaseViewHolder>(R.layout.item_recy_capture_audit_list) {

    override fun convert(holder: BaseViewHolder, item: CaptureAuditInfo) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_game_name, item.app?.name ?: "")
        holder.setText(R.id.tv_name, item.user?.name ?: "")
        holder.setText(R.id.tv_date, DateUtils.long2Date(item.createtime, DateUtils.DatePattern.ONLY_MONTH_SEC))

        // Only the exact string "0" gets the free label; any other value gets the points suffix.
        if ("0" == item.integral) {
            holder.setText(R.id.tv_integral, "免费")
        } else {
            holder.setText(R.id.tv_integral, item.integral + "积分")
        }
        holder.setText(R.id.tv_status, item.status_text)

        // The action group shows only when the status is "0"; every other status hides it.
        holder.setGone(R.id.gp_action, item.status != "0")
    }

}
