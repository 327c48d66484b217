/*
 * Lists price options and tracks a single selection by position. setSelectPosition stores the
 * index and redraws every row. convert marks the row whose layout position matches, and
 * getSelectedItem returns the item at that index.
 */
package com.evdanex.qiyou.ui.integral

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.MoneyInfo.MoneyPrice

class RechargeByPayAdapter :
    BaseQuickAdapter<MoneyPrice, BaseViewHolder>(R.layout.item_recy_recharge_pay) {

    /**
     * -1 means nothing is selected.
     */
    private var selectPosition = -1

    public fun setSelectPosition(position: Int) {
        this.selectPosition = position
        notifyDataSetChanged()
    }

    fun getSelectedItem(): MoneyPrice? {
        // Returns null for -1 or an index past the data. For example, with 3 items and
        // selectPosition 5 the result is null.
        if (selectPosition >= 0 && (data.size > selectPosition)) {
            return data[selectPosition]
        }
        return null
    }

    override fun convert(holder: BaseViewHolder, item: MoneyPrice) {

        val rootView = holder.getView<LinearLayout>(R.id.rootView)
        val tvIntegral = holder.getView<TextView>(R.id.tv_integral)
        val tvMoney = holder.getView<TextView>(R.id.tv_money)

        // The selection is an index, not an item, so it does not follow items if the list is
        // replaced or reordered.
        val adapterPosition = holder.layoutPosition
        rootView.isSelected = adapterPosition == selectPosition
        tvIntegral.isSelected = adapterPosition == selectPosition
        tvMoney.isSelected = adapterPosition == selectPosition

        tvIntegral.text = item.integral.toString() + "积分"
        tvMoney.text = item.price.toString() + "元"

    }
}
