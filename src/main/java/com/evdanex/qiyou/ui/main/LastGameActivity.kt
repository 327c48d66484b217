package com.evdanex.qiyou.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.search.SearchAdapter
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.widget.EmptyView

/**
 * 最新游戏 全部
 */
class LastGameActivity : BaseCompatActivity() {


    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title).text = "每日新发现"
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    pageNum = 1
                    getGameList()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum++
                    getGameList()
                }
            })
        }
        findViewById<EmptyView>(R.id.empty_view)?.run {
            setLoadListener {
                pageNum = 1
                getGameList()
            }
        }
        findViewById<RecyclerView>(R.id.recycler).run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            //recy设置adapter
            adapter = SearchAdapter().apply {
                setEmptyView(EmptyView(this@LastGameActivity).setNoData())
                setOnItemClickListener { _, _, position ->
                    val item = getItem(position)
                    JumpUtils.jumpToGameDetailsPage(this@LastGameActivity, item.id)
                }
                this@LastGameActivity.adapter = this
            }
        }
    }

    private var adapter: SearchAdapter? = null
    override fun initData() {
        super.initData()
        getGameList()
    }

    private var pageNum = 1

    private fun getGameList() = getApiService().getNewApp(hashMapOf<String, String>().apply {
        put("type", "0")
        put("page", pageNum.toString())
        put("pageSize", "20")
    }).compose(IoMainScheduler())
        .retryWhen(RetryWithDelay(2, 300))
        .subscribe(object : ResultObserver<MutableList<BaseApp>>() {
            override fun success(t: MutableList<BaseApp>) {
                if (pageNum == 1) {
                    adapter?.setNewInstance(t)
                } else {
                    adapter?.addData(t)
                }
                if (t.size >= 20) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                }
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            }
            override fun error(msg: String, errorCode: Int) {
                if (findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE) {
                    findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                }
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                if (pageNum > 1) pageNum--
            }
        })

    override fun getRes(): Int {
        return R.layout.activity_game_list
    }

    companion object {

        fun start(context: Context?) {
            val intent = Intent(context, LastGameActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
