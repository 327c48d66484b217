/*
 * Binds each `VideoModel` to a row of `item_recy_home_video`. It implements `LoadMoreModule`, so
 * the fragments can use `loadMoreModule` for paging.
 */
package com.evdanex.qiyou.ui.main

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pass.util.DisplayUtil
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.VideoModel
import com.evdanex.qiyou.util.ImgLoadUtil

class HomeRecommendVideoAdapter(mContext: Context?) :
    BaseQuickAdapter<VideoModel, BaseViewHolder>(R.layout.item_recy_home_video),
    LoadMoreModule {

    private var dp10 = DisplayUtil.dip2px(mContext, 10f)
    private var dp2 = DisplayUtil.dip2px(mContext, 2f)

    override fun convert(holder: BaseViewHolder, item: VideoModel) {
        // The same `vod_pic` image is loaded into both the logo and the cover views.
        ImgLoadUtil.load(holder.getView<ImageView>(R.id.iv_logo), item.vod_pic)
        ImgLoadUtil.load(holder.getView<ImageView>(R.id.iv_cover), item.vod_pic)
        holder.setText(com.youka1.cc.R.id.tv_name, item.vod_name)
        // Rows with `is_ad == 1` show a fixed prompt text instead of `vod_blurb`.
        holder.setText(com.youka1.cc.R.id.tv_des, if(item.is_ad == 1) "点击查看详情" else item.vod_blurb)
    }
}
