/*
 * Fills each membership privilege row with its title and description; the adapter keeps no
 * selection or other state and sets no click handling.
 */
package com.evdanex.qiyou.ui.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.VipInfo

class VipPrivilegeAdapter: BaseQuickAdapter<VipInfo.MemberPrivilege, BaseViewHolder>(R.layout.item_recy_vip_privilege) {
    override fun convert(holder: BaseViewHolder, item: VipInfo.MemberPrivilege) {
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_desc, item.desc)
    }

}
