/*
 * Shows a user card popup anchored below a view, with avatar, name with icons, and signature. Two
 * overloads take different user types but fill the same layout and apply identical popup settings.
 * Both do nothing when the user or the anchor view is null.
 */
package com.evdanex.qiyou.util

import android.view.View
import android.widget.TextView

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.widget.RoundImageView
import com.evdanex.qiyou.widget.text.view.TagTextView

object PopupUtils {

    /**
     * The popup is 250dp wide, kept at least 10dp from the screen edges, and shifted 20dp
     * horizontally. It is shifted 5dp vertically when shown below the anchor.
     */
    fun showUserInfo(usermsg: User?, view: View?) {
        if (usermsg != null && view != null) {
            var pop = View.inflate(view.context, R.layout.pop_user_info, null)
            var iv_head = pop.findViewById<RoundImageView>(R.id.iv_head)
            // The avatar and name icons come from the user object; the signature is set as plain
            // text.
            ImgLoadUtil.loadHead(iv_head, usermsg.head)
            var tv_name = pop.findViewById<TagTextView>(R.id.tv_name)
            UserIconHelper.addIcon(tv_name,usermsg)
            pop.findViewById<TextView>(R.id.tv_sign).text = usermsg.sign

            // The popup is built and shown directly against the anchor view, so it needs a view
            // that is attached to a window.
            QMUIPopups.popup(view.context, QMUIDisplayHelper.dp2px(view.context, 250))
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .view(pop)
                .skinManager(QMUISkinManager.defaultInstance(view.context))
                .edgeProtection(QMUIDisplayHelper.dp2px(view.context, 10)) // 设置和边缘至少保持 10dp 的距离
                .offsetX(QMUIDisplayHelper.dp2px(view.context, 20)) // 偏移原始值
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(view.context, 5)) // 偏移原始值
                .shadow(true) // 显示阴影
                .arrow(true) // 显示箭头
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .show(view)

        }
    }

    /**
     * Same card and popup settings as the User overload, filled from a discussion-comment user.
     * Changes to the layout or styling must be made in both overloads to keep them consistent.
     */
    fun showUserInfo(usermsg: AiChatDiscussionAreaComment.AiChatDiscussionAreaCommentUser?, view: View?) {
        if (usermsg != null && view != null) {
            var pop = View.inflate(view.context, R.layout.pop_user_info, null)
            var iv_head = pop.findViewById<RoundImageView>(R.id.iv_head)
            ImgLoadUtil.loadHead(iv_head, usermsg.head)
            var tv_name = pop.findViewById<TagTextView>(R.id.tv_name)
            UserIconHelper.addIcon(tv_name,usermsg)
            pop.findViewById<TextView>(R.id.tv_sign).text = usermsg.sign

            QMUIPopups.popup(view.context, QMUIDisplayHelper.dp2px(view.context, 250))
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .view(pop)
                .skinManager(QMUISkinManager.defaultInstance(view.context))
                .edgeProtection(QMUIDisplayHelper.dp2px(view.context, 10)) // 设置和边缘至少保持 10dp 的距离
                .offsetX(QMUIDisplayHelper.dp2px(view.context, 20)) // 偏移原始值
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(view.context, 5)) // 偏移原始值
                .shadow(true) // 显示阴影
                .arrow(true) // 显示箭头
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .show(view)

        }
    }
}
