package com.evdanex.qiyou.ui.main

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Shaky
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class MessageAdapter : BaseQuickAdapter<Shaky, BaseViewHolder>(R.layout.item_recy_message) {
    override fun convert(holder: BaseViewHolder, item: Shaky) = holder.run {
        setText(R.id.tv_content, item.name)
        setText(R.id.tv_date, UnitUtil.time(item.createtime))
        ImgLoadUtil.load(getView<ImageView>(R.id.iv_content), item.pic)
    }
}
