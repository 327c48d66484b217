/*
 * Binds each HomeGame into a home-list row and adds load-more paging support through
 * LoadMoreModule. convert loads the icon and cover images, sets the name and formatted size, and
 * builds a description whose label prefix is tinted. It then hands the game's labels to
 * updateTagView, which rebuilds a floating row of colored, clickable tag views. Pixel paddings are
 * computed once when the adapter is created and reused for every tag.
 */
package com.evdanex.qiyou.ui.main

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.HomeGame
import com.evdanex.qiyou.entity.Label
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil

class HomeAdapter(mContext: Context) : BaseQuickAdapter<HomeGame, BaseViewHolder>(R.layout.item_recy_home_normal), LoadMoreModule {

    private val textColor1 = Color.parseColor("#1C73FE")
    private val textColor2 = Color.parseColor("#FF5A5A")
    private val textColor3 = Color.parseColor("#CE5AFF")

    /**
     * Pixel sizes for 10dp and 2dp, converted once in init from the constructor's context and used
     * as horizontal and vertical tag padding.
     */
    private var dp10 = 0
    private var dp2 = 0

    init {
        dp10 = DisplayUtil.dip2px(mContext, 10f)
        dp2 = DisplayUtil.dip2px(mContext, 2f)
    }

    override fun convert(holder: BaseViewHolder, item: HomeGame) {

        ImgLoadUtil.load(holder.getView(com.youka1.cc.R.id.iv_game_logo), item.icon)
        holder.setText(com.youka1.cc.R.id.tv_game_name, item.name)

        val des = SpannableString("描述：" + item.introduction)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_main_pink))
        // Range 0 to 3 covers exactly the three-character prefix 描述：, so only the label is pink
        // and the introduction keeps the default color.
        des.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(com.youka1.cc.R.id.tv_game_des, des)
        holder.setText(com.youka1.cc.R.id.tv_game_size, UnitUtil.formatSize(item.size))
        ImgLoadUtil.load(holder.getView(com.youka1.cc.R.id.iv_game_cover), item.pic)

        updateTagView(holder.getView(com.youka1.cc.R.id.fl_tag), item.labels)

    }

    private fun updateTagView(fl_tag: QMUIFloatLayout?, cateList: List<Label>?) {
        // Rows are recycled, so tags from a previously bound game must be cleared first or they
        // would pile up after the new ones.
        fl_tag?.removeAllViews()
        cateList?.apply {
            forEachIndexed { index, any ->
                val color: Int
                val bg: Int
                // Colors cycle by position: 0 is blue, 2 is purple, and 1 and 3 fall to red, so
                // five labels show blue, red, purple, red, blue.
                when (index % 4) {
                    0 -> {
                        color = textColor1
                        bg = R.drawable.shape_game_blue_tag
                    }
                    2 -> {
                        color = textColor3
                        bg = R.drawable.shape_game_purple_tag
                    }
                    else -> {
                        color = textColor2
                        bg = R.drawable.shape_game_red_tag
                    }
                }
                val tv = TextView(context).apply {
                    setTextSize(14f)
                    setTextColor(color)
                    setBackgroundResource(bg)
                    setPadding(dp10, dp2, dp10, dp2)
                    text = any.name
                    // Opens the game list for this label, passing an empty first argument plus the
                    // label's id and name.
                    setOnClickListener { GameListActivity.start(context, "", any.id, any.name) }
                }
                fl_tag?.addView(tv)
            }

        }

    }


}
