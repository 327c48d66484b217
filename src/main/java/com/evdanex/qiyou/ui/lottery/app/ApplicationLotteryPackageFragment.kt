/*
 * Shows a paged list of the user's lottery packages and lets the user open each one. Pages are
 * fetched with a cursor: the id of the last loaded record is sent as last_id. Pull-to-refresh
 * replaces the list, and load-more appends to it. Tapping a row's tv_open view goes one of two
 * ways. An unopened package is first opened on the server and then polled for its contents. An
 * opened one is polled straight away. When apps arrive, the row is marked opened and a result
 * dialog shows them. The shared pageNum field decides whether results replace or append, and which
 * last_id is sent.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageApps
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageDetails2
import com.evdanex.qiyou.entity.lottery.ApplicationLotteryRecord
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_application_lottery_record.*
import java.util.HashMap

class ApplicationLotteryPackageFragment : BaseFragment() {
    /**
     * 1 means the first page: the next success replaces the list and last_id is sent as "0".
     * Load-more raises it, and a failed load-more lowers it again, though never below 1.
     */
    private var pageNum = 1
    var adapter: ApplicationLotteryPackageRecordAdapter? = null
    override fun getRes() = R.layout.fragment_application_lottery_record

    override fun initView() {
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getAppLotteryPackageRecordList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getAppLotteryPackageRecordList()
            }
        })

        empty_view?.setTransparentBackground()
        empty_view?.setLoadListener {
            pageNum = 1
            getAppLotteryPackageRecordList()
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = ApplicationLotteryPackageRecordAdapter()
        adapter?.setEmptyView(EmptyView(mContext)
            .setNoData()
            .setTransparentBackground())
        // Only taps on the tv_open view reach the child click listener below; taps elsewhere on a
        // row do nothing here.
        adapter?.addChildClickViewIds(com.youka1.cc.R.id.tv_open)
        adapter?.setOnItemChildClickListener { _, _, position ->
            adapter?.getItem(position)?.let {
                // Already opened packages only need their contents fetched again
                if(!it.open_time.isNullOrEmpty()){
                    showProgress()
                    getPackageDetails(position,it)
                }else{
                    openPackage(position,it)
                }
            }
        }
        recycler.adapter = adapter
    }

    companion object {
        fun instance() = ApplicationLotteryPackageFragment()
    }


    override fun initData() {
        getAppLotteryPackageRecordList()
    }


    /**
     * Example: after a first page of 20 records, load-more sets pageNum to 2, so last_id becomes
     * the id of the 20th record. The request then asks for the next 20 after it.
     */
    private fun getAppLotteryPackageRecordList() {
        val list = adapter?.data
        val lastId = if (list.isNullOrEmpty() || pageNum == 1) "0" else list.last().id

        val uid = UserMgr.getUid()
        val map = HashMap<String, Any?>()
        map["uid"] = uid
        map["last_id"] = lastId
        // The page size of 20 here must match the size >= 20 check in success, or load-more would
        // switch off too early or too late.
        map["offset"] = "20"
        map["order"] = 1
        apiService.getAppLotteryPackageRecordList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<ApplicationLotteryRecord>>() {
                override fun success(t: List<ApplicationLotteryRecord>) {
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t.toMutableList())
                    } else {
                        adapter?.addData(t)
                    }
                    // A full page hints that more records exist. A page of 13, for example, turns
                    // load-more off, so the user can only refresh.
                    if (t.size >= 20) {
                        refresh_layout?.setEnableLoadMore(true)
                    } else {
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    // Hidden on every success, even with zero records, because the adapter's own
                    // no-data EmptyView covers the empty list.
                    empty_view?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // The failure state is set only while empty_view is still showing. Once a
                    // success has hidden it, errors just end the refresh or load-more indicators.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // A failed refresh turns load-more off until a load succeeds; a failed
                    // load-more leaves it on, so the same page can be asked for again.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    if (pageNum > 1) {
                        pageNum--
                    }
                }
            })
    }

    /**
     * Shows the progress dialog but does not dismiss it on success. getPackageDetails takes over
     * and dismisses it once contents arrive or polling gives up.
     */
    private fun openPackage(index: Int,item:ApplicationLotteryRecord){
        showProgress()
        val map = HashMap<String, Any?>()
        val uid = UserMgr.getUid()
        map["uid"] = uid
        map["package_id"] = item.id
        apiService.openPackage(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2,300))
            .subscribe(object :ResultObserver<NULL>(){
                override fun success(t: NULL) {
                    getPackageDetails(index,item)
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                    ToastUtil.show(msg)
                }
            })
    }
    /**
     * Polls the package until its apps list is non-empty. An empty reply re-requests at once with
     * retryCount + 1. Request errors get their own two delayed retries from RetryWithDelay before
     * error runs.
     */
    fun getPackageDetails(index: Int, item: ApplicationLotteryRecord,retryCount:Int = 0) {
        val map = HashMap<String, Any?>()
        val uid = UserMgr.getUid()
        map["uid"] = uid
        map["package_id"] = item.id
        apiService.getPackageDetails(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2,300))
            .subscribe(object : ResultObserver<AppLotteryPackageDetails2>() {
                override fun success(t: AppLotteryPackageDetails2) {
                    if (!t.apps.isNullOrEmpty()) {
                        // open_time is set locally to the current Unix time in seconds. This lets
                        // the adapter render the opened label, and later taps on this row skip
                        // openPackage.
                        item.open_time = (System.currentTimeMillis() / 1000).toString()
                        adapter?.notifyItemChanged(index)
                        dismissProgress()
                        showApplicationLotteryResultPop(t.apps)
                    } else {
                        // Calls run with retryCount 0 through 31, so up to 32 empty replies are
                        // accepted. The toast appears only when the 32nd reply is also empty.
                        if(retryCount <= 30){
                            getPackageDetails(index,item,retryCount+1)
                        }else{
                            ToastUtil.show("暂未获取到宝箱内容，请稍后重试")
                            dismissProgress()
                        }
                    }
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                    ToastUtil.show(msg)
                }
            })
    }

    /**
     * If activity is null, no dialog is shown. Exceptions from building or showing the dialog are
     * caught and only printed.
     */
    fun showApplicationLotteryResultPop(rewards: List<AppLotteryPackageApps>?) {
        try {
            val applicationLotteryResultPop = ApplicationLotteryResultPop.instance(rewards)
            activity?.supportFragmentManager?.let {
                applicationLotteryResultPop.show(
                    it,
                    "ApplicationLotteryResultPop"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
