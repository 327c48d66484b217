/*
 * Binds a BaseApp item into a view holder: its icon, its name, and its size formatted by UnitUtil
 * in the download-count text. View type and layout come from the constructor, and a non-BaseApp
 * item binds null for all three.
 */
package com.evdanex.qiyou.ui.main.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.youka1.cc.R

class RankPageTopThreeProvider(
    override val itemViewType: Int, override val layoutId: Int
) : BaseItemProvider<Any>() {

    override fun convert(helper: BaseViewHolder, item: Any) {
        val baseApp = item as? BaseApp
        helper.getView<ImageView>(R.id.iv_game_logo).let { ImgLoadUtil.load(it, baseApp?.icon) }
        helper.setText(R.id.tv_game_name, baseApp?.name)
        helper.setText(R.id.tv_download_count, UnitUtil.formatSize(baseApp?.size))

    }

}
