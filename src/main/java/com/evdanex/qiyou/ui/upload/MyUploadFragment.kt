/*
 * Shows the current user's upload records for one status as a paged list, 20 rows per page, with
 * pull-to-refresh, load-more, and delete on long press after a confirmation dialog. initView reads
 * the status argument, wires the refresh, retry and click listeners, and creates the adapter.
 * initData then requests page 1. getUploadList and the listeners share pageNum: a first page
 * replaces the list, later pages are appended, and a failed later page moves pageNum back.
 * removeUpload deletes one record on the server and then drops it from the adapter.
 */
package com.evdanex.qiyou.ui.upload

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.UploadAppInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_my_upload.*

class MyUploadFragment : BaseFragment() {

    // Comes from the "status" argument and is sent both to the adapter and to each list request;
    // only status 1 has a tap action.
    private var status: Int = 0

    // One-based page counter. Refresh and retry reset it to 1, load-more raises it before the
    // request, and a failed later page lowers it again.
    private var pageNum: Int = 1
    private var adapter: MyUploadAdapter? = null

    override fun getRes(): Int {
        return R.layout.fragment_my_upload
    }

    override fun initView() {
        super.initView()
        arguments?.let {
            // Keeps the default 0 when the argument is absent.
            status = it.getInt("status", status)
        }
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getUploadList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                getUploadList()
            }
        })
        empty_view?.setLoadListener {
            pageNum = 1
            getUploadList()
        }
        recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Must run after status is read from the arguments above, or the adapter would be built
        // with 0.
        adapter = MyUploadAdapter(status)
        recycler.adapter = adapter
        adapter?.run {
            setEmptyView(EmptyView(context).setNoData())
            addChildClickViewIds(R.id.tv_action)
            setOnItemChildClickListener { _, _, position ->
                val item = getItem(position)
                // Any other status makes the tap a no-op.
                when (status) {
                    1 -> {// 跳转游戏详情
                        JumpUtils.jumpToGameDetailsPage(context, item.app_id)
                    }
                }

            }
            // The item is read at press time, so the dialog deletes the row that was pressed.
            setOnItemLongClickListener { adapter, v, position ->
                val item = getItem(position)
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("确定删除记录")
                builder.setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                builder.setPositiveButton("确定") { _: DialogInterface, _: Int ->
                    removeUpload(item)
                }
                val create = builder.create()
                create.show()
                // Returning true marks the long press as handled.
                true
            }
        }
    }


    override fun initData() {
        super.initData()
        getUploadList()
    }

    private fun getUploadList() {
        val map = HashMap<String, Any?>()
        map["uid"] = UserMgr.getUid()
        map["page"] = pageNum
        map["status"] = status
        // The page size of 20 must agree with the load-more threshold in success.
        map["pageSize"] = "20"
        getApiService()
            .getUploadList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<UploadAppInfo>>() {
                override fun success(t: List<UploadAppInfo>) {
                    if (pageNum == 1) {
                        // A first page, from the initial load, a refresh or a retry, replaces the
                        // whole list instead of appending.
                        adapter?.setNewInstance(t as? MutableList<UploadAppInfo>)
                    } else {
                        adapter?.addData(t)
                    }
                    // A full page suggests more rows may follow. For example, 20 rows keep
                    // load-more on, while 7 rows turn it off.
                    if (t.size >= 20) {
                        refresh_layout?.setEnableLoadMore(true)
                    } else {
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    // Both are finished because either a refresh or a load-more may have started
                    // this request.
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    empty_view?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // The empty view only switches to its failure state while it is still showing.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // After a failed later page, load-more stays on so the user can try again; a
                    // failed first page turns it off.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    // Example: loading page 3 fails, pageNum goes back to 2, and the next
                    // load-more asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum -= 1
                    }
                }
            })
    }

    private fun removeUpload(item: UploadAppInfo) {
        showProgress()
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        // Uses the record's id, not app_id, which is the value the tap action uses for game
        // details.
        map["id"] = item.id
        getApiService()
            .removeUpload(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    ToastUtil.show("已删除")
                    // The row is removed by its item: the position captured when the dialog was
                    // opened may have moved since.
                    adapter?.remove(item)
                    // The progress dialog is closed on both success and error.
                    dismissProgress()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    companion object {
        /**
         * Passes status through the arguments Bundle, which initView reads back.
         */
        fun instance(status: Int): MyUploadFragment {
            val fragment =
                MyUploadFragment()
            val argument = Bundle()
            argument.putInt("status", status)
            fragment.arguments = argument
            return fragment
        }
    }
}
