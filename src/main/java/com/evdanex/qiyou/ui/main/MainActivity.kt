package com.evdanex.qiyou.ui.main

import android.view.View
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页：首页、动态、排行三个标签，和“我的”页的入口列表
 */
class MainActivity : BaseCompatActivity() {
    private val tabs by lazy { listOf(tv_tab_home, tv_tab_message, tv_tab_rank, tv_tab_mine) }

    override fun getRes(): Int = R.layout.activity_main

    override fun initView() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
        tv_mine_my_upload.setOnClickListener { startActivity(android.content.Intent(this, com.evdanex.qiyou.ui.upload.MyUploadActivity::class.java)) }
        tv_mine_upload_app.setOnClickListener { startActivity(android.content.Intent(this, com.evdanex.qiyou.ui.upload.UploadAppActivity::class.java)) }
        tv_mine_wishing.setOnClickListener { startActivity(android.content.Intent(this, com.evdanex.qiyou.ui.wishing.WishingBottleActivity::class.java)) }
        tv_mine_message.setOnClickListener { startActivity(android.content.Intent(this, com.evdanex.qiyou.ui.message.MessageCenterActivity::class.java)) }
    }

    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        layout_mine.visibility = if (index == tabs.size - 1) View.VISIBLE else View.GONE
    }
}
