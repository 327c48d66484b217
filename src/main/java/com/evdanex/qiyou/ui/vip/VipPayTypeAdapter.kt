/*
 * Lists payment types with one row highlighted by index; changeSelectPosition redraws every row,
 * and getSelectItemInfo returns the highlighted type, or null when the list is empty or the index
 * is past its end.
 */
package com.evdanex.qiyou.ui.vip

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.VipInfo

class VipPayTypeAdapter : BaseQuickAdapter<VipInfo.PayType, BaseViewHolder>(R.layout.item_recy_vip_paytype) {
    
    /**
     * Starts at 0, so the first pay type is highlighted before any tap.
     */
    private var selectPosition = 0

    fun changeSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }
    
    fun getSelectItemInfo():VipInfo.PayType?
    {
        if (data.isNotEmpty() && data.size>selectPosition)
        {
            return data[selectPosition]
        }
        return null
    }
    
    override fun convert(holder: BaseViewHolder, item: VipInfo.PayType) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        holder.itemView.isSelected = holder.layoutPosition == selectPosition
        // The name text gets the same selected state as the row, so both can draw their selected
        // look.
        tvName.isSelected = holder.layoutPosition == selectPosition
        holder.setText(R.id.tv_name, item.name)
    }

}
