/*
 * Lists every row of the local app table with its icon, name, size and download status, newest
 * queued first. The AppModel live list drives the adapter. Each emission is sorted by
 * queueTimeInMill in descending order and replaces the data, and each row asks AppModel for its
 * current status while binding.
 */
package com.evdanex.qiyou.ui.download

import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.apps.AppModel
import com.evdanex.qiyou.apps.text
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.room.entity.AppEntity
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.activity_download_manager.*

/**
 * 下载管理：本地应用表里的应用和它们的状态，新加入的在前
 */
class DownloadManagerActivity : BaseCompatActivity() {
    private lateinit var appModel: AppModel

    // convert reads appModel, which initData sets before the observer can deliver any rows, so
    // binding never sees it uninitialized.
    private val adapter = object : BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_recy_download_app) {
        override fun convert(holder: BaseViewHolder, item: AppEntity) {
            ImgLoadUtil.load(holder.getView<ImageView>(R.id.iv_game_logo), item.icon)
            holder.setText(R.id.tv_game_name, item.name)
            holder.setText(R.id.tv_size, UnitUtil.formatSize(item.size.toString()))
            holder.setText(R.id.tv_status, appModel.getDownloadStatus(item).text())
        }
    }

    override fun getRes(): Int = R.layout.activity_download_manager

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "下载管理"
        recycler.layoutManager = LinearLayoutManager(this)
        adapter.setEmptyView(EmptyView(this).setNoData("还没有下载的应用"))
        recycler.adapter = adapter
    }

    override fun initData() {
        super.initData()
        appModel = ViewModelProviders.of(this).get(AppModel::class.java)
        // Each emission replaces the whole list; for example, rows queued at times 100, 300 and
        // 200 are shown in the order 300, 200, 100.
        appModel.liveList.observe(this) { list -> adapter.setNewInstance(list.sortedByDescending { it.queueTimeInMill }.toMutableList()) }
    }
}
