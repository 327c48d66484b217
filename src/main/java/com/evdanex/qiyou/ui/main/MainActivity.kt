package com.evdanex.qiyou.ui.main

import android.content.Intent
import android.view.View
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.ui.lottery.SelectLotteryGameActivity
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
        tv_mine_lottery.setOnClickListener { startActivity(Intent(this, SelectLotteryGameActivity::class.java)) }
    }

    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        layout_mine.visibility = if (index == tabs.size - 1) View.VISIBLE else View.GONE
    }
}
