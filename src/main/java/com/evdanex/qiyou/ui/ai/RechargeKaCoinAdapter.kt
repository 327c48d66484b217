/*
 * Lists coin packages and tracks one selected row by position. setSelectPosition stores the index
 * and rebinds every row. convert marks the row whose layout position matches, and getSelectedItem
 * reads that package back.
 */
package com.evdanex.qiyou.ui.ai

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.ai.KaCoinPackageInfo

class RechargeKaCoinAdapter : BaseQuickAdapter<KaCoinPackageInfo, BaseViewHolder>(R.layout.item_recy_recharge_kacoin) {
    
    /**
     * -1 means nothing is selected; any index outside the data also highlights no row.
     */
    private var selectPosition = -1
    
    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }
    
    // Returns the selected package, or null when nothing valid is selected
    fun getSelectedItem(): KaCoinPackageInfo? =
        if (selectPosition in 0 until data.size) {
            data[selectPosition]
        } else null
    
    override fun convert(helper: BaseViewHolder, item: KaCoinPackageInfo) {
        val rootLayout = helper.getView<LinearLayout>(R.id.rootView)
        val tv_integral = helper.getView<TextView>(com.youka1.cc.R.id.tv_integral)
        val tv_money = helper.getView<TextView>(R.id.tv_money)
        // For example, after setSelectPosition(2) only the row at layout position 2 gets
        // isSelected true on its root and both texts.
        val isSelect = helper.layoutPosition == selectPosition
        rootLayout.isSelected = isSelect
        tv_integral.isSelected = isSelect
        tv_money.isSelected = isSelect
        
        // Amount and price are shown as their string forms with fixed unit suffixes appended.
        tv_integral.text = item.amount.toString() + "\u5494\u5e01"
        tv_money.text = item.price.toString() + "\u5143"
    }
    
}
