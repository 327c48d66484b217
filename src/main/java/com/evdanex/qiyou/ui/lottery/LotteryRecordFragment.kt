/*
 * Bottom sheet that lists the user's lottery records page by page. The first load, pull-to-refresh
 * and the empty view's retry all request page 1, and load-more requests the next page. Every
 * request goes through getLotteryRecordList, which shares pageNum with the listeners. Page 1
 * replaces the adapter's data and later pages append to it. A failed request rolls pageNum back,
 * so the same page is asked for again.
 */
package com.evdanex.qiyou.ui.lottery

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.lottery.LotteryRecord
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView

class LotteryRecordFragment : BaseBottomDialogFragment() {

    private var adapter: LotteryRecordAdapter? = null
    /**
     * Page number of the request in flight or last loaded. It starts at 1, and the listeners
     * change it before each request.
     */
    private  var pageNum  = 1


    companion object {
        fun instance() = LotteryRecordFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_lottery_record
    }

    override fun initView() {
        view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getLotteryRecordList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request is sent. If the request fails, error() decrements
                // it again.
                pageNum+=1
                getLotteryRecordList()
            }
        })
        view?.findViewById<EmptyView>(R.id.empty_view)
            ?.setLoadListener {
                pageNum = 1
                getLotteryRecordList()
            }

        requireView().findViewById<RecyclerView>(R.id.recycler)
            .layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = LotteryRecordAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        context?.let {
            // This empty view belongs to the adapter and shows the no-data state. It is a separate
            // instance from the layout's empty_view, which shows load failures.
            adapter?.setEmptyView(
                EmptyView(it)
                    .setNoData()
            )
        }
    }

    override fun initData() {
        getLotteryRecordList()
    }

    private fun getLotteryRecordList(){
        val uid =  UserMgr.getUid()
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = uid
        map["page"] = pageNum
        // Sent as the string "20". success() compares the result size with the same 20 to decide
        // whether more pages exist.
        map["pageSize"] = "20"
        apiService
            .getLotteryRecordList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(
                object : ResultObserver<List<LotteryRecord>>() {
                    override fun success(t: List<LotteryRecord>) {
                        // Page 1 replaces the list, so a refresh drops the old rows. Later pages
                        // are appended.
                        if(pageNum==1){
                            adapter?.setNewInstance(t.toMutableList())
                        }else{
                            adapter?.addData(t)
                        }
                        // A full page means there may be more rows. For example, 20 rows keep
                        // load-more enabled and 7 rows disable it.
                        if(t.size >= 20){
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)

                        }else{
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                        }
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        // The layout's empty view switches to the failed state only if it is
                        // already showing.
                        if (view?.findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE) {
                            view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                        }
                        // pageNum is checked here before the rollback below. A failure on page 3
                        // keeps load-more enabled and sets pageNum back to 2, so the next
                        // load-more asks for page 3 again. A failure on page 1 disables load-more
                        // and leaves pageNum at 1.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh( false)
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore( false)
                        if(pageNum>1){
                            pageNum-=1
                        }
                    }
                }
            )

    }



}
