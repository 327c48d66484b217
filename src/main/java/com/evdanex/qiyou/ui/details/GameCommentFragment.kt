/*
 * Shows one game's comments as a paged list and opens a comment's details on tap. instance stores
 * the game id in the arguments, and getCommentList reads it back for every request. Refresh,
 * load-more and the empty view's retry all call getCommentList, which sends the shared pageNum.
 * Its result callbacks use pageNum to decide whether to replace or append the data, and roll
 * pageNum back when a page fails.
 */
package com.evdanex.qiyou.ui.details

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.DetailGame
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.commnet.GameCommentDetailsActivity
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_game_comment.*

/**
 * 游戏详情页的评论列表fragment，点评论打开评论详细
 */
class GameCommentFragment : BaseFragment() {
    companion object {
        /**
         * The id is kept in the arguments Bundle under "app_id", the same key getCommentList
         * reads, so it survives fragment recreation.
         */
        fun instance(detailGame: DetailGame) = GameCommentFragment().apply { arguments = Bundle().apply { putString("app_id", detailGame.id) } }
    }

    private val adapter = GameCommentAdapter()
    private var pageNum = 1

    override fun getRes(): Int = R.layout.fragment_game_comment

    override fun initView() {
        super.initView()
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the next success replace the list instead of appending to
                // it.
                pageNum = 1
                getCommentList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getCommentList()
            }
        })
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.adapter = adapter
        adapter.setEmptyView(EmptyView(mContext).setNoData())
        adapter.setOnItemClickListener { _, _, position -> GameCommentDetailsActivity.start(mContext, adapter.getItem(position)) }
        // The empty view covers the list until the first successful load; its retry switches to
        // the loading state and asks for the current page again.
        empty_view_comment.setLoadListener {
            empty_view_comment.setLoading()
            getCommentList()
        }
    }

    override fun initData() {
        super.initData()
        getCommentList()
    }

    private fun getCommentList() {
        val map = hashMapOf<String, Any>("uid" to UserMgr.getUid(), "app_id" to (arguments?.getString("app_id") ?: ""),
            "page" to pageNum, "pageSize" to "20")
        getApiService().getGameCommentList(map).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<Comment>>() {
                override fun success(t: MutableList<Comment>) {
                    // Page 1 replaces the adapter data and later pages append, so after three
                    // successful loads of 20 the list holds 60 comments.
                    if (pageNum == 1) adapter.setNewInstance(t) else adapter.addData(t)
                    // A full page of 20 means more may exist; a short page of, say, 13 turns
                    // load-more off until a later full page turns it back on.
                    refresh_layout?.setEnableLoadMore(t.size >= 20)
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    empty_view_comment?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Failure is shown on the empty view only while it still covers the screen, so
                    // a failed later page keeps the loaded comments visible.
                    if (empty_view_comment?.visibility == View.VISIBLE) empty_view_comment?.setLoadFail()
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    // Undoes onLoadMore's increment so the next attempt asks for the same page: a
                    // failed page 3 leaves pageNum at 2, and the next load-more requests page 3
                    // again.
                    if (pageNum > 1) pageNum--
                }
            })
    }
}
