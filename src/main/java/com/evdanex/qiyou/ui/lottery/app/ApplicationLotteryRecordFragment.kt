/*
 * Shows a paged list of the user's app lottery records, loaded 20 at a time by cursor. initView
 * wires pull-to-refresh, load-more and the empty view's retry to getAppLotteryRecordList, and all
 * of them share pageNum; initData starts the first load. Each request sends the id of the last
 * item shown as a cursor, or "0" for the first page, and the response either replaces or extends
 * the adapter's data. On error pageNum is stepped back, so the next load-more asks for the same
 * page again. Tapping a row opens the details page for that app's id.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.history.BrowserHistoryAdapter
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_application_lottery_record.*

/**
 * 类描述：应用抽奖记录Fragment
 *
 */
class ApplicationLotteryRecordFragment : BaseFragment() {

    companion object {
        fun instance(): ApplicationLotteryRecordFragment {
            return ApplicationLotteryRecordFragment()
        }
    }

    private var adapter: BrowserHistoryAdapter? = null

    override fun getRes(): Int {
        return R.layout.fragment_application_lottery_record
    }

    // Page counter shared by refresh, load-more and retry; 1 means replace the list and send
    // cursor "0", anything above 1 means append after the last loaded item. The server gets
    // last_id, never this number.
    private var pageNum = 1

    override fun initView() {
        refresh_layout?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getAppLotteryRecordList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; error() steps it back if this load fails.
                pageNum++
                getAppLotteryRecordList()
            }
        })
        empty_view?.setTransparentBackground()
        empty_view?.setLoadListener {
            pageNum = 1
            getAppLotteryRecordList()
        }
        // 抽奖记录列表
        recycler.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = BrowserHistoryAdapter()
        adapter?.setEmptyView(EmptyView(mContext).setNoData().setTransparentBackground())
        // Items are cast to BaseApp, which is the type success() puts into the adapter.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val baseApp = adapter.getItem(position) as BaseApp
            JumpUtils.jumpToGameDetailsPage(mContext, baseApp.id)
        }
        recycler.adapter = adapter
    }

    override fun initData() {
        getAppLotteryRecordList()
    }

    // 获取应用抽奖记录列表
    private fun getAppLotteryRecordList() {
        // Cursor for the request: "0" on the first page, otherwise the id of the last loaded item,
        // so with 40 items loaded page 3 continues after the 40th item's id.
        var lastId = "0"
        val datas = adapter?.data
        if (datas != null && datas.isNotEmpty()) {
            // On refresh the current list is ignored and the cursor restarts at "0", even though
            // old items are still on screen until success() replaces them.
            if (pageNum != 1) {
                val appInfo = datas.last()
                lastId = appInfo.id
            }
        }
        val uid = UserMgr.getUid()
        val map = hashMapOf<String, Any>()
        map["uid"] = uid
        map["last_id"] = lastId
        // Page size; it must stay in step with the 20 that success() uses to decide whether more
        // pages may exist.
        map["offset"] = "20"
        getApiService().getAppLotteryRecordList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<BaseApp>>() {
                override fun success(t: MutableList<BaseApp>) {
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t)
                    } else {
                        adapter?.addData(t)
                    }
                    // A full page of 20 keeps load-more on, and a short page such as 7 turns it
                    // off; if exactly 20 items remain, one more load-more returns empty and then
                    // turns it off.
                    if (t.size >= 20) {
                        refresh_layout?.setEnableLoadMore(true)
                    } else {
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    // Any success hides the full-screen empty view; an empty result is then shown
                    // by the adapter's own no-data view.
                    empty_view?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Switches to the failed state only while the empty view still shows, that is,
                    // before any load has succeeded.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // After a failed first page load-more stays off; after a failed later page it
                    // stays on so the user can try again.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    // Undoes the increment from onLoadMore, so a failed page 3 leaves pageNum at 2
                    // and the next load-more asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum--
                    }
                }
            })
    }
}
