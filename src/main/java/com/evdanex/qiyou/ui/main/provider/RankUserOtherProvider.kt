/*
 * Binds a User ranked below the top three as a full-width row with avatar, rank number, name and
 * download count. It always registers as view type 4 with its own row layout.
 */
package com.evdanex.qiyou.ui.main.provider

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pass.util.DisplayUtil
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.youka1.cc.R

class RankUserOtherProvider(mContext: Context) :
    BaseItemProvider<Any>() {
    /**
     * Pixel sizes for 10dp and 2dp, computed once from the context's density.
     */
    private var dp10 = DisplayUtil.dip2px(mContext, 10f)
    private var dp2 = DisplayUtil.dip2px(mContext, 2f)

    override val itemViewType: Int
        get() {
        return 4
    }

    override val layoutId: Int
        get() {
        return com.evdanex.qiyou.R.layout.item_recy_user_rank_other
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Rank is the holder's layout position plus one, so position 3 shows "4"; any item placed
        // earlier in the adapter shifts it.
        val i = helper.layoutPosition + 1
        val user = (item as? User)
        helper.getView<ImageView>(R.id.iv_head).let { ImgLoadUtil.loadHead(it, user?.head) }
        helper.setText(R.id.tv_num, i.toString())
        helper.setText(R.id.tv_name, user?.name)
        // A null or empty integral_down_count is replaced by "0", so UnitUtil.wan never receives
        // null or blank text.
        helper.setText(
            R.id.tv_download_count,
            UnitUtil.wan(if (TextUtils.isEmpty(user?.integral_down_count)) "0" else user?.integral_down_count)
        )
    }
}
