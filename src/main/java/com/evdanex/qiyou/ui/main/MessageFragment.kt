package com.evdanex.qiyou.ui.main

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.Events.UnreadEvent
import com.evdanex.qiyou.entity.Shaky
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.details.MessageDetailsActivity
import com.evdanex.qiyou.ui.search.NewSearchActivity
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import org.greenrobot.eventbus.EventBus

class MessageFragment : BaseFragment() {

    override fun getRes(): Int = R.layout.fragment_message



    override fun initView() {
        super.initView()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getActiveList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getActiveList()
            }
        })
        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            pageNum = 1
            getActiveList()
        }
        //适配状态栏高度
        view?.findViewById<View>(R.id.statusBar)?.layoutParams?.height =
                UnitUtil.getStatusBarHeight(activity)
        view?.findViewById<TextView>(R.id.tv_search_box)?.run {
            setOnClickListener { startActivity(Intent(activity, NewSearchActivity::class.java)) }
        }
        view?.findViewById<RelativeLayout>(R.id.my_game)?.setOnClickListener {
            JumpUtils.jumpToDownloadManagerPage(context)
        }

        requireView().findViewById<RecyclerView>(R.id.recycler).run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            //recy设置adapter
            adapter = MessageAdapter().apply {
                setEmptyView(EmptyView(requireActivity()).setNoData())
                messageAdapter = this
                this.setOnItemClickListener { _, _, position ->
                    val item = getItem(position)
                    MessageDetailsActivity.start(activity, item)
                }
            }
        }

    }

    private var messageAdapter: MessageAdapter? = null

    private fun refreshUnreadCount() {
        messageAdapter?.run {
            val num = if (data.isNotEmpty() && UserMgr.isLogin()) {
                data.run {
                    var total = 0
                    for (i in 0 until size) {
                        if (size > i && get(i).is_read == 0) total++
                    }
                    total
                }
            } else {
                0
            }
            EventBus.getDefault().post(UnreadEvent(num))
        } ?: EventBus.getDefault().post(UnreadEvent(0))
    }

    override fun initData() {
        super.initData()
        getActiveList()
    }

    override fun onResume() {
        super.onResume()
        pageNum = 1
        getActiveList()
    }


    private var pageNum = 1
    private var pageSize = 8
    private fun getActiveList() = getApiService().getActiveList(hashMapOf<String, String>().apply {
        put("uid", UserMgr.getUid())
        put("page", pageNum.toString())
        put("pageSize", pageSize.toString())
    }).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object: ResultObserver<MutableList<Shaky>>(){
                override fun success(t: MutableList<Shaky>) {
                    if (pageNum == 1) {
                        messageAdapter?.setNewInstance(t)
                    } else {
                        messageAdapter?.addData(t)
                    }
                    refreshUnreadCount()
                    if (t.size >= pageSize) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun error(msg: String, errorCode: Int) {
                    if (view?.findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE) {
                        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    if (pageNum > 1) pageNum--
                }
            })

}
