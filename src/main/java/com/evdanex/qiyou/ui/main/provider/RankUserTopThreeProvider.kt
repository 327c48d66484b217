/*
 * Binds a User into one of the top-three grid cells: avatar, name and download count, with no rank
 * number. View type and layout are supplied through the constructor.
 */
package com.evdanex.qiyou.ui.main.provider

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.youka1.cc.R

class RankUserTopThreeProvider(
    override val itemViewType: Int, override val layoutId: Int
) : BaseItemProvider<Any>() {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // A non-User item binds a null head and name.
        val user = (item as? User)
        helper.getView<ImageView>(R.id.iv_head).let {
            ImgLoadUtil.loadHead(it, user?.head)
        }

        helper.setText(R.id.tv_name, user?.name)
        // As in the other-rank rows, a null or empty count becomes "0" before UnitUtil.wan.
        helper.setText(
            R.id.tv_download_count,
            UnitUtil.wan(if (TextUtils.isEmpty(user?.integral_down_count)) "0" else user?.integral_down_count)
        )

    }
}
