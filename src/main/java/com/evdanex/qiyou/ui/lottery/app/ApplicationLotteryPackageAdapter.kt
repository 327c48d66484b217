/*
 * Binds each row of paired apps by putting the left and right app names into two text views. A row
 * built from an odd last app shows the same name on both sides.
 */
package com.evdanex.qiyou.ui.lottery.app

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.lottery.ApplicationLotteryPackageInfo

class ApplicationLotteryPackageAdapter :
    BaseQuickAdapter<ApplicationLotteryPackageInfo, BaseViewHolder>(R.layout.item_recy_application_lottery_package) {
    override fun convert(holder: BaseViewHolder, item: ApplicationLotteryPackageInfo) {
        holder.setText(R.id.tv_left_app, item.leftApp?.name)
        holder.setText(R.id.tv_right_app, item.rightApp?.name)
    }
}
