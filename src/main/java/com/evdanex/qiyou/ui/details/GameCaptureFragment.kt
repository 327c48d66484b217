/*
 * Shows the capture entries for one game as a paged list, 20 per page, with pull-to-refresh and
 * load-more. initView wires the refresh listener and the adapter's click handlers, and initData
 * then loads the first page. getCaptureList is the only loader: it builds the request from the
 * current user, the game and pageNum, and its observer either replaces or appends the rows.
 * pageNum is the state they share: refresh resets it to 1, load-more raises it before the request,
 * and a failed load-more lowers it again.
 */
package com.evdanex.qiyou.ui.details

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.DetailGame
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.account.LoginActivity
import com.evdanex.qiyou.ui.capture.CaptureDetailsActivity
import com.evdanex.qiyou.ui.capture.adapter.CaptureListAdapter
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_game_comment.*

/**
 * 游戏详情页的攻略列表fragment
 */
class GameCaptureFragment : BaseFragment() {

    companion object {
        /**
         * The game is kept in a field, so it must be set here before initData runs. getCaptureList
         * reads its id when it builds each request.
         */
        fun instance(detailGame: DetailGame): GameCaptureFragment {
            val fragment = GameCaptureFragment()
            fragment.detailGame = detailGame
            return fragment
        }
    }

    private var detailGame: DetailGame? = null

    private var adapter: CaptureListAdapter? = null

    // One-based index of the page last requested. The success handler reads it to choose between
    // replacing the list and appending to it.
    private var pageNum = 1

    override fun getRes(): Int = R.layout.fragment_game_comment

    override fun initView() {
        super.initView()
        refresh_layout?.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reset must come before the request, so that the success branch replaces the
                // list instead of appending to it.
                pageNum = 1
                getCaptureList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request, so the handler appends the rows.
                // If the request fails, error lowers it again.
                pageNum++
                getCaptureList()
            }

        })
        recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = CaptureListAdapter(true)
        recycler.adapter = adapter
        adapter?.apply {
            setEmptyView(EmptyView(context).setNoData())
            // Taps on this child view go to the child click listener below, not to the item click
            // listener.
            addChildClickViewIds(R.id.layout_app)
            // A tap on a row opens its details only for a logged-in user. Otherwise it opens the
            // login screen, and the entry is not opened afterwards.
            setOnItemClickListener { adapter, view, position ->
                if (UserMgr.isLogin()) {
                    val data = getItem(position)
                    CaptureDetailsActivity.start(context, data)
                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                val data = getItem(position)
                // This opens the game page from the entry's app_id, whether or not the user is
                // logged in.
                JumpUtils.jumpToGameDetailsPage(context, data.app_id)
            }
        }

    }

    override fun initData() {
        super.initData()
        // The first load runs with pageNum still at its initial value of 1.
        getCaptureList()
    }

    private fun getCaptureList(){
        val uid = UserMgr.getUid()
        val map = hashMapOf<String, Any>().apply {
            put("uid", uid)
            put("app_id", detailGame?.id ?: "")
            put("page", pageNum)
            // The page size goes out as the string "20". The success handler compares the result
            // against the same 20.
            put("pageSize", "20")
        }
        // retryWhen resubscribes with RetryWithDelay when the call fails, so error is reached only
        // once those retries have also failed.
        apiService.getCaptureList(map).compose(
                IoMainScheduler()
        ).retryWhen(RetryWithDelay(2, 300)).subscribe(
                object : ResultObserver<List<CaptureInfo>>() {
                    override fun success(t: List<CaptureInfo>) {
                        // A refresh on a list of 40 rows replaces all 40 with the new first page.
                        // Page 3, by contrast, is appended after the 40.
                        if (pageNum == 1) {
                            adapter?.setNewInstance(t.toMutableList())
                        } else {
                            adapter?.addData(t)
                        }
                        // A full page means more may follow. A page of 13 rows turns load-more
                        // off. If the last page holds exactly 20, load-more stays on, and the next
                        // request returns an empty list, which turns it off.
                        if (t.size >= 20) {
                            refresh_layout?.setEnableLoadMore(true)
                        } else {
                            refresh_layout?.setEnableLoadMore(false)
                        }
                        // The layout's empty view is hidden in every case. An empty list is shown
                        // by the adapter's own EmptyView.
                        empty_view_comment?.visibility = View.GONE

                        // Both calls are made because one handler serves refresh and load-more
                        // alike, and it does not track which one started the request.
                        refresh_layout?.finishRefresh()
                        refresh_layout?.finishLoadMore()
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        empty_view_comment?.visibility = View.GONE
                        // A failed refresh turns load-more off until a load succeeds; a failed
                        // load-more leaves it on, so the same page can be asked for again.
                        refresh_layout?.setEnableLoadMore(pageNum > 1)

                        // Passing false ends the header or footer animation in its failed state.
                        refresh_layout?.finishRefresh(false)
                        refresh_layout?.finishLoadMore(false)
                        // 加载失败时回退页码，下次加载更多仍请求同一页
                        if (pageNum > 1) {
                            pageNum--
                        }
                    }
                }
        )

    }

}
