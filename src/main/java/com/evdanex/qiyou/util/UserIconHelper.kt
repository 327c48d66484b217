/*
 * Sets a user's name on a TagTextView and adds a single VIP tag only when is_member is exactly
 * "1"; both overloads do the same for their two user types.
 */
package com.evdanex.qiyou.util

import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.widget.text.view.TagTextView

/**
 * 用户名后加身份标签（会员为 VIP）。
 */
object UserIconHelper {

    fun addIcon(textView: TagTextView, user: User?) {
        // A null user gives a null name and no tags.
        textView.setTextWithTags(user?.name, if (user?.is_member == "1") listOf("VIP") else emptyList())
    }

    fun addIcon(textView: TagTextView, user: AiChatDiscussionAreaComment.AiChatDiscussionAreaCommentUser?) {
        textView.setTextWithTags(user?.name, if (user?.is_member == "1") listOf("VIP") else emptyList())
    }
}
