/*
 * Paged list of games for one label and an optional type; tapping a game opens its details. start
 * puts the type, labelId and title into the intent; every request reads type and labelId back, and
 * the title becomes the page title. Refresh, load-more and the empty view's retry share pageNum
 * and getGameList. Its callbacks replace or append results, turn load-more on or off by page size,
 * and roll pageNum back after a failed page.
 */
package com.evdanex.qiyou.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_game_list.*

/**
 * 某个标签的游戏，分页
 */
class GameListActivity : BaseCompatActivity() {
    companion object {
        /** [labelId] 标签id，[title] 标签名作为页面标题 */
        fun start(context: Context?, type: String?, labelId: String?, title: String?) {
            // Null extras are allowed; getGameList sends them as empty strings.
            context?.startActivity(Intent(context, GameListActivity::class.java)
                .putExtra("type", type).putExtra("labelId", labelId).putExtra("title", title))
        }
    }

    private val adapter = SearchAdapter()
    private var pageNum = 1

    override fun getRes(): Int = R.layout.activity_game_list

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = intent.getStringExtra("title")
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getGameList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getGameList()
            }
        })
        empty_view.setLoadListener {
            // The empty view's retry always starts again from page 1.
            pageNum = 1
            getGameList()
        }
        recycler.layoutManager = LinearLayoutManager(this)
        adapter.setEmptyView(EmptyView(this).setNoData())
        // Passes the tapped game's id to the details page.
        adapter.setOnItemClickListener { _, _, position -> JumpUtils.jumpToGameDetailsPage(this, adapter.getItem(position).id) }
        recycler.adapter = adapter
    }

    override fun initData() {
        super.initData()
        getGameList()
    }

    private fun getGameList() {
        // page and pageSize are sent as strings.
        val map = hashMapOf("type" to (intent.getStringExtra("type") ?: ""), "label_id" to (intent.getStringExtra("labelId") ?: ""),
            "page" to pageNum.toString(), "pageSize" to "20")
        getApiService().getLabelGameList(map).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<BaseApp>>() {
                override fun success(t: MutableList<BaseApp>) {
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNum == 1) adapter.setNewInstance(t) else adapter.addData(t)
                    // 20 results keep load-more on; 12 results mean the last page, so load-more
                    // stays off until a refresh brings back a full page.
                    refresh_layout?.setEnableLoadMore(t.size >= 20)
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    empty_view?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Marks failure only while the empty view still covers the list, so a failed
                    // later page leaves the loaded games visible.
                    if (empty_view?.visibility == View.VISIBLE) empty_view?.setLoadFail()
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    // Undoes onLoadMore's increment so the next load-more asks for the failed page
                    // again; a failed page 4 leaves pageNum at 3.
                    if (pageNum > 1) pageNum--
                }
            })
    }
}
