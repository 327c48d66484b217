/*
 * Binds each lottery record row. It shows the record's integral with a leading plus sign, and
 * formats its createtime through DateUtils with the ONLY_MINUTE pattern.
 */
package com.evdanex.qiyou.ui.lottery

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.lottery.LotteryRecord
import com.evdanex.qiyou.util.DateUtils

class LotteryRecordAdapter : BaseQuickAdapter<LotteryRecord, BaseViewHolder>(R.layout.item_recy_lottery_record) {
    override fun convert(holder: BaseViewHolder, item: LotteryRecord) {
        holder.setText(com.youka1.cc.R.id.tv_integral,"+${item.integral}")
        holder.setText(com.youka1.cc.R.id.tv_date,DateUtils.long2Date(item.createtime,DateUtils.DatePattern.ONLY_MINUTE))
    }
}
