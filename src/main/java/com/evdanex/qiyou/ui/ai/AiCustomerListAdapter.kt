/*
 * Binds each AI bot into a row with its avatar, name and short description; detail is read with
 * ?., so a bot without detail passes null for the avatar and description.
 */
package com.evdanex.qiyou.ui.ai

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.util.ImgLoadUtil

class AiCustomerListAdapter : BaseQuickAdapter<BotsCustomerInfo, BaseViewHolder>(R.layout.item_recy_ai_customer) {
    override fun convert(helper: BaseViewHolder, item: BotsCustomerInfo) {
        ImgLoadUtil.loadHead(helper.getView(com.youka1.cc.R.id.iv_head), item.detail?.avatarUrl)
        helper.setText(com.youka1.cc.R.id.tv_name, item.name)
        helper.setText(com.youka1.cc.R.id.tv_desc, item.detail?.shortDescription)
    }
}
