/*
 * Shows membership combos in a list where one row, tracked by its index, is highlighted, and
 * prices appear either in points or in yuan depending on the chosen pay type. Setting payType or
 * calling changeSelectPosition redraws every row through notifyDataSetChanged, so the price mode
 * and the highlight follow the current state. getSelectItemInfo reads back the highlighted combo,
 * or null when the list is empty or the index is past its end. The original price is struck
 * through in both modes.
 */
package com.evdanex.qiyou.ui.vip

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.VipInfo

class VipComboAdapter :
    BaseQuickAdapter<VipInfo.MemberCombo, BaseViewHolder>(R.layout.item_recy_vip_combo) {

    /**
     * Index into data of the highlighted combo; it starts at 0, so the first row is selected by
     * default, and nothing here resets it when the data changes.
     */
    private var selectPosition = 0
    /**
     * Every row's price text depends on this value, so each assignment rebinds all rows.
     */
    var payType:VipInfo.PayType? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun changeSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    fun getSelectItemInfo():VipInfo.MemberCombo?
    {
        if (data.isNotEmpty() && data.size>selectPosition)
        {
            return data[selectPosition]
        }
        return null
    }

    override fun convert(holder: BaseViewHolder, item: VipInfo.MemberCombo) {
        // Points mode applies only when the type is exactly "integral"; a null payType or any
        // other type falls through to the currency branch.
        val isIntegralPay = payType?.type == "integral"
        holder.itemView.isSelected = holder.layoutPosition == selectPosition
        holder.setText(R.id.tv_name, item.name)
        if (isIntegralPay)
        {
            holder.setText(R.id.tv_price, item.integral)
            holder.setText(R.id.tv_integral, "积分")
            holder.setText(R.id.tv_origin_price, item.original_integral)
            // OR-ing keeps the view's existing paint flags and adds strike-through.
            holder.getView<TextView>(R.id.tv_origin_price).paintFlags = holder.getView<TextView>(R.id.tv_origin_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }else{
            holder.setText(R.id.tv_price, "￥${item.price}")
            // The unit label is cleared here so a recycled row does not keep the points label from
            // an earlier bind.
            holder.setText(R.id.tv_integral, "")
            holder.setText(R.id.tv_origin_price, "￥${item.original_price}")
            holder.getView<TextView>(R.id.tv_origin_price).paintFlags = holder.getView<TextView>(R.id.tv_origin_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
