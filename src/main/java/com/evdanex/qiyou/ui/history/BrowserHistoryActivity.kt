/*
 * Shows the signed-in user's browsing history as a paged list with pull-to-refresh and load-more.
 * A tap opens the game's detail page, and a long press asks before deleting the entry. The refresh
 * listener, the empty view's retry and initData all call getHistoryList through the shared
 * pageNum. The response handler reads the same pageNum to choose between replacing and appending
 * the adapter's data. removeHistory drops a row from the list only after the server call succeeds.
 */
package com.evdanex.qiyou.ui.history

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.activity_browser_history.*

class BrowserHistoryActivity : BaseCompatActivity() {

    // Page to request next. A value of 1 means the list is rebuilt instead of extended, and a
    // failed load-more steps it back.
    private var pageNum = 1

    private var adapter: BrowserHistoryAdapter? = null


    override fun getRes() = R.layout.activity_browser_history

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "历史记录"

        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes a successful response replace the adapter's data instead of
                // appending to it.
                pageNum = 1
                getHistoryList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so the error handler has to undo this
                // when the load fails.
                pageNum++
                getHistoryList()
            }
        })
        empty_view?.setLoadListener {
            pageNum = 1
            getHistoryList()
        }
        recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = BrowserHistoryAdapter()
        // The adapter shows this whenever its data list is empty, independently of the empty_view
        // in the layout.
        adapter?.setEmptyView(EmptyView(this).setNoData())
        adapter?.let {
            it.setOnItemClickListener { adapter, view, position ->
                val item = it.getItem(position)
                JumpUtils.jumpToGameDetailsPage(this, item.id)
            }
            // The dialog captures item, so a confirmed deletion removes exactly the row that was
            // long-pressed.
            it.setOnItemLongClickListener { adapter, view, position ->
                val item = it.getItem(position)
                val build = android.app.AlertDialog.Builder(activity)
                build.setTitle("确定删除记录")
                build.setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
                build.setPositiveButton("确定") { dialog, which ->
                    removeHistory(item)
                }.create().show()

                // Returning true marks the long press as handled.
                true
            }
        }
        recycler.adapter = adapter
    }

    override fun initData() {
        super.initData()
        getHistoryList()
    }



    // Requests one page of 20 records for the current uid, with type and app_type always sent as
    // "0".
    private fun getHistoryList() {
        val uidStr = UserMgr.getUid()
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = uidStr
        map["type"] = "0"
        map["app_type"] = "0"
        map["page"] = pageNum.toString()
        // This must match the 20 checked in success, where a shorter page is taken as the last
        // one.
        map["pageSize"] = "20"
        getApiService().getLookRecord(map).compose(IoMainScheduler())
            .retryWhen(
                RetryWithDelay(
                    2,
                    300
                )
            )

            .subscribe(object : ResultObserver<List<BaseApp>>() {
                override fun success(t: List<BaseApp>) {
                    // For example, page 1 replaces the whole list, while page 3 appends its items
                    // after the first two pages.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t.toMutableList())
                    } else {
                        adapter?.addData(t)
                    }
                    // A full page of 20 keeps load-more on, and 7 items turns it off. If the total
                    // is an exact multiple of 20, one more load returns 0 items and switches it
                    // off then.
                    if (t.size < 20) {
                        refresh_layout?.setEnableLoadMore(false)
                    } else {
                        refresh_layout?.setEnableLoadMore(true)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()

                    // This is hidden after any success, even an empty one, because the adapter's
                    // own empty view covers that case.
                    empty_view?.visibility = (View.GONE)
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // The failure state is shown only while empty_view is still visible, so a
                    // failed later load never covers rows that are already listed.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // A failed refresh turns load-more off until a load succeeds; a failed
                    // load-more leaves it on, so the same page can be asked for again.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)

                    // Step back so the failed page is requested again next time
                    if (pageNum > 1) {
                        pageNum--
                    }
                }
            })
    }

    // Deletes one record by its look_id, with the progress dialog dismissed on both success and
    // error.
    private fun removeHistory(item: BaseApp) {
        showProgress()
        val map = HashMap<String, String>()
        val uid = UserMgr.getUid()
        map["uid"] = uid
        map["look_id"] = item.look_id
        getApiService().removeHistory(map)
            .compose(IoMainScheduler())
            .retryWhen(
                RetryWithDelay(
                    2,
                    300
                )
            )
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    dismissProgress()
                    // The row is removed locally only after the server confirms. On error it
                    // stays, and no message is shown here.
                    adapter?.remove(item)
                }

                override fun error(msg: String, code: Int) {
                    dismissProgress()
                }
            })
    }
}
