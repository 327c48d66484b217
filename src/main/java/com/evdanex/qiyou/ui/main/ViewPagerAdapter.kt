/*
 * Feeds a RecyclerView with one full-page video item per VideoModel. Each row is inflated from
 * item_video_play, and the model at that position is handed to RecyclerItemNormalHolder.bind. The
 * list is held by reference, so getItemCount always reflects its current size.
 */
package com.evdanex.qiyou.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.VideoModel
import com.evdanex.qiyou.ui.main.holder.RecyclerItemNormalHolder

/**
 * 竖屏视频列表，一页一个视频
 */
class ViewPagerAdapter(private val context: Context, private val list: MutableList<VideoModel>) :
    RecyclerView.Adapter<RecyclerItemNormalHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemNormalHolder =
        RecyclerItemNormalHolder(LayoutInflater.from(context).inflate(R.layout.item_video_play, parent, false))

    override fun onBindViewHolder(holder: RecyclerItemNormalHolder, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
