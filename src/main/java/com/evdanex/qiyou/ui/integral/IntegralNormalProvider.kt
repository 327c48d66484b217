/*
 * Binds one points-history row in a multi-type list under view type 2, showing a GradeBean's
 * description, formatted time and signed points.
 */
package com.evdanex.qiyou.ui.integral

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.GradeBean
import com.evdanex.qiyou.util.UnitUtil

class IntegralNormalProvider : BaseItemProvider<Any>() {

    override val layoutId: Int
        get() = R.layout.item_recy_integral

    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: Any) {
        val bean = item as? GradeBean
        helper.setText(R.id.tv_type_name, bean?.desc)
        helper.setText(R.id.tv_date, UnitUtil.time(bean?.createtime.toString()))
        // A positive amount gets an explicit "+". Zero and negatives print unchanged. If the item
        // is not a GradeBean or its integral is null, the else branch shows "null".
        if ((bean?.integral ?: 0) > 0) {
            helper.setText(R.id.tv_des, "+" + bean?.integral)
        } else {
            helper.setText(R.id.tv_des, bean?.integral.toString())
        }
    }

}
