/*
 * Shows a paged user leaderboard in a three-column grid, and lets the user refresh, load more, or
 * retry from the empty view. Each of those paths sets pageNum and then calls getRankList, which
 * asks for that page of 20. On success it either replaces the adapter's data (page 1) or appends
 * to it. All callbacks share pageNum, and error() rolls it back so a failed page can be requested
 * again.
 */
package com.evdanex.qiyou.ui.main

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_rank_page.*

class UserRankFragment : BaseFragment() {
    companion object {
        fun instance(): UserRankFragment {
            return UserRankFragment()
        }
    }

    // Null if the fragment has no activity when initView runs; every later use goes through ?., so
    // nothing is bound then.
    private var adapter: RankUserAdapter? = null
    // 1-based page sent as "page"; success replaces the list when it is 1 and appends otherwise.
    private var pageNum = 1
    override fun getRes(): Int {
        return R.layout.fragment_rank_page
    }

    override fun initView() {
        super.initView()

        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getRankList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request; error() steps it back if this page fails.
                pageNum++
                getRankList()
            }

        })
        empty_view?.setLoadListener {
            pageNum = 1
            getRankList()
        }

        val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        // The first three positions (and string items) share a row; all others take a full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With spanCount 3, spanCount / 3 is 1 column, so positions 0 to 2 sit side by
                // side and position 3 onward fills all 3 columns. A null adapter gives a null item
                // here, so the position rules decide.
                return when (adapter?.getItem(position)) {
                    is String -> {
                        layoutManager.spanCount / 3
                    }
                    else -> {
                        when (position) {
                            0 -> {
                                layoutManager.spanCount / 3
                            }
                            1 -> {
                                layoutManager.spanCount / 3
                            }
                            2 -> {
                                layoutManager.spanCount / 3
                            }
                            else -> {
                                layoutManager.spanCount
                            }
                        }
                    }
                }

            }
        }
        recycler.layoutManager = layoutManager

        adapter = activity?.let { activity ->
            RankUserAdapter(activity).apply {
                setEmptyView(EmptyView(activity).setNoData())
                // Only User items open the popup; taps on other item types are ignored.
                setOnItemClickListener { _, view, position ->
                    (getItem(position) as? User)?.let { user ->
                        PopupUtils.showUserInfo(user,view)
                    }
                }
            }

        }
        recycler.adapter = adapter
    }

    override fun initData() {
        super.initData()
        getRankList()
    }

    private fun getRankList() {
        val uid = UserMgr.getUid()
        val map = hashMapOf<String, Any>().apply {
            this["uid"] = uid
            this["type"] = "5"
            this["page"] = pageNum.toString()
            this["pageSize"] = "20"
        }

        apiService.getLeaderboardUser(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<User>>() {
                override fun success(t: MutableList<User>) {
                    val list = ArrayList<Any>()
                    // The first page also covers refresh and retry, so it replaces whatever was
                    // shown before.
                    if (pageNum == 1) {
                        when {
                            t.size == 1 -> {
                                list.addAll(t)
                            }
                            // The list t is changed in place, e.g. [A, B, C] becomes [B, A, C], so
                            // A lands in the middle cell of the first row.
                            t.size >= 2 -> {
                                // Swap the first two entries on the first page
                                val first = t[0]
                                t[0] = t[1]
                                t[1] = first
                                list.addAll(t)
                            }
                            else -> {
                                list.addAll(t)
                            }
                        }
                        adapter?.setNewInstance(list)
                    } else {
                        list.addAll(t)
                        adapter?.addData(list)
                    }

                    // A full page of 20 leaves load-more on; e.g. 7 items means no further page is
                    // requested.
                    if (t.size >= 20) {
                        refresh_layout?.setEnableLoadMore(true)
                    } else {
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    // Runs on every success, even when t is empty.
                    empty_view?.visibility = View.GONE

                }

                override fun error(msg: String, code: Int) {
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    // Checked before the rollback: a failed page 2 keeps load-more on and returns
                    // pageNum to 1, while a failed first page turns it off.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    if (pageNum > 1) {
                        pageNum--
                    }
                    // The load-fail state is shown only while the empty view is still visible;
                    // once a success has hidden it, errors leave it hidden.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                }

            })
    }
}
