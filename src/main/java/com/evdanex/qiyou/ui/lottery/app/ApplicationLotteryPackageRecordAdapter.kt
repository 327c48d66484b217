/*
 * Binds each lottery record to its row layout, setting only the tv_open label; the label depends
 * on whether open_time is set.
 */
package com.evdanex.qiyou.ui.lottery.app

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.lottery.ApplicationLotteryRecord

class ApplicationLotteryPackageRecordAdapter :
    BaseQuickAdapter<ApplicationLotteryRecord, BaseViewHolder>(
        R.layout.item_recy_application_lottery_package_record
    ) {
    override fun convert(holder: BaseViewHolder, item: ApplicationLotteryRecord) {
        // A null or empty open_time gets the unopened label; any other value, even one set
        // locally, shows the opened label.
        if (item.open_time.isNullOrEmpty()) {
            holder.setText(com.youka1.cc.R.id.tv_open, "打开")
        } else {
            holder.setText(com.youka1.cc.R.id.tv_open, "已开启")
        }
    }
}
