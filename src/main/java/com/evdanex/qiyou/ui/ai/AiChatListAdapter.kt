/*
 * Binds a chat list of BotsCustomerChatInfo messages in two layouts. Question rows show the user's
 * head image; answer rows show the bot's avatar. Question rows also show a progress indicator
 * until the message is sent. The bot info and user are fixed at construction and read on every
 * bind, while items arrive later because the adapter starts with null data.
 */
package com.evdanex.qiyou.ui.ai

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.entity.ai.BotsCustomerChatInfo
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.util.ImgLoadUtil

class AiChatListAdapter(private val botsCustomerInfo: BotsCustomerInfo?, private val user: User?) :
    BaseMultiItemQuickAdapter<BotsCustomerChatInfo, BaseViewHolder>(null) {
    
    init {
        // Each item's itemType picks which of these two layouts its holder is inflated from.
        addItemType(BotsCustomerChatInfo.TYPE_QUESTIONS, R.layout.item_recy_ai_questions)
        addItemType(BotsCustomerChatInfo.TYPE_ANSWER, R.layout.item_recy_ai_answer)
    }
    
    override fun convert(helper: BaseViewHolder, item: BotsCustomerChatInfo) {
        helper.setText(com.youka1.cc.R.id.tv_content, item.content)
        // The avatar source is chosen by isQuestions, while the progress bar below is chosen by
        // itemType.
        if (item.isQuestions) {
            ImgLoadUtil.loadHead(helper.getView(com.youka1.cc.R.id.iv_head), user?.head)
        } else {
            ImgLoadUtil.loadHead(helper.getView(com.youka1.cc.R.id.iv_head), botsCustomerInfo?.detail?.avatarUrl)
        }
        if (item.itemType == BotsCustomerChatInfo.TYPE_QUESTIONS) {
            // Both branches set visibility because holders are recycled; a reused row would
            // otherwise keep the spinner state of the message it showed before.
            if (item.sendStatus == 0) {
                helper.setVisible(R.id.pb_status, true)
            } else {
                helper.setGone(R.id.pb_status, true)
            }
        }
    }
    
}
