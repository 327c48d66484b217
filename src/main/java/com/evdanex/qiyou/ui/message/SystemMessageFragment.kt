/*
 * Shows the current user's system notices as a paged list with pull-to-refresh and load-more. The
 * first load, a pull-to-refresh and a tap on the empty view each set pageNum to 1 before calling
 * getSystemNoticeList, while load-more increments it first. The response handler either replaces
 * the list (page 1) or appends to it, judges from the page size whether more pages may exist, and
 * on failure steps pageNum back.
 */
package com.evdanex.qiyou.ui.message

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.message.SystemMessage
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_message_center.*

/**
 * 类描述：系统消息
 */
class SystemMessageFragment : BaseFragment()
{

    override fun getRes(): Int = R.layout.fragment_message_center

    private var pageNum = 1 //页码

    private var adapter: SystemMessageAdapter? = null

    override fun initView() {
        super.initView()
        //刷新
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getSystemNoticeList()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; if that request fails, error() decrements it
                // again, so the next load-more asks for the same page.
                pageNum++
                getSystemNoticeList()
            }
        })
        empty_view?.setLoadListener{
            pageNum = 1
            getSystemNoticeList()
        }

        recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = SystemMessageAdapter()
        recycler.adapter = adapter
        adapter?.apply {
            setEmptyView(EmptyView(context).setNoData())
            setOnItemClickListener { _, _, position ->
                val msg = getItem(position)
                // Only items whose type is "11" open SystemMessageActivity with their title and
                // content; a tap on any other type does nothing.
                if (msg.type == "11") {
                    SystemMessageActivity.start(context, msg.title, msg.content)
                }
            }
        }

    }

    override fun initData() {
        super.initData()
        getSystemNoticeList()
    }

    /**
     * 系统通知
     */
    private fun getSystemNoticeList() {
        val uid = UserMgr.getUid()
        val paramsMap = HashMap<String, Any>()
        paramsMap["uid"] = uid
        paramsMap["page"] = pageNum
        // The page size is sent as the string "20"; success() compares the result size with the
        // same 20.
        paramsMap["pageSize"] = "20"
        apiService.getSystemNoticeList(paramsMap)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2,300))
            .subscribe(object : ResultObserver<List<SystemMessage>>() {
                override fun success(t: List<SystemMessage>) {
                    // pageNum is read when the response arrives: page 1 replaces the adapter list,
                    // and any later page is appended.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t as MutableList<SystemMessage>?)
                    } else {
                        adapter?.addData(t)
                    }
                    // A full page means more may follow. For example, 20 items keep load-more on,
                    // while 7 items turn it off.
                    if (t.size >= 20){
                        refresh_layout?.setEnableLoadMore(true)
                    }else{
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    empty_view?.visibility = View.GONE
                }
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // The fail state is shown only while empty_view is still visible, that is,
                    // before any request has succeeded; after that, a failure only ends the
                    // refresh or load-more.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // A failed first page disables load-more. A failed later page keeps it on and
                    // restores pageNum, so a failed page 3 leaves pageNum at 2.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    if (pageNum > 1) pageNum--
                }
            })
    }



}
