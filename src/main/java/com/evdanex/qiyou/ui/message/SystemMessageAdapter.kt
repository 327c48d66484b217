/*
 * Binds each system notice to a list row, with the title as plain text and the content rendered
 * from HTML.
 */
package com.evdanex.qiyou.ui.message

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.message.SystemMessage

/**
 * 系统通知：标题和内容（html）
 */
class SystemMessageAdapter : BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.item_recy_message_system) {

    override fun convert(holder: BaseViewHolder, item: SystemMessage) {
        holder.setText(R.id.tv_title, item.title)
        // Null content is treated as an empty string before HTML parsing.
        holder.setText(R.id.tv_content, Html.fromHtml(item.content ?: "", Html.FROM_HTML_MODE_LEGACY))
    }
}
