/*
 * Binds each `Special` to a row with a title and a nested four-column grid showing at most 8 of
 * its apps. The first bind of a row view creates the grid's layout manager and a
 * `HomeLikeAdapter`. Later binds of a recycled view only swap that adapter's data. Tapping a grid
 * cell opens the game details page for that app's id.
 */
package com.evdanex.qiyou.ui.main

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.Special
import com.evdanex.qiyou.util.JumpUtils

class LastAdapter : BaseQuickAdapter<Special, BaseViewHolder>(
    R.layout.item_recy_game_last_topic,
    null
) {
    override fun convert(holder: BaseViewHolder, item: Special) {
        holder.getView<TextView>(com.youka1.cc.R.id.tv_title).text = item.name
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_topic)
        // The list is capped at 8 apps, which is two rows of 4. For example, 11 apps become the
        // first 8, and a null list stays null.
        val apps = if (item.apps != null && (item.apps?.size ?: 0) > 8) {
            item.apps?.subList(0, 8)
        } else {
            item.apps
        }
        // A recycled row already owns its nested adapter, so only its data is replaced.
        if (recyclerView.adapter is HomeLikeAdapter) {
            (recyclerView.adapter as? HomeLikeAdapter)?.setNewInstance(apps)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            val adapter = HomeLikeAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    val app = getItem(position)
                    JumpUtils.jumpToGameDetailsPage(this@LastAdapter.context, app.id)
                }
            }
            adapter.setNewInstance(apps)
            recyclerView.adapter = adapter
        }
    }

}
