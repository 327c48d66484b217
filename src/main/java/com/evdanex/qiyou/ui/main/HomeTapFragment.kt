/*
 * Shows a paged list of apps from apiService.getAppList, ordered by one of three tabs, and opens a
 * detail page when a row is tapped. The fields pageNum and type are shared state: each trigger
 * (first load, pull to refresh, load more, empty-view retry, tab click) sets them and then calls
 * getAppList. The callbacks of getAppList read pageNum to decide between replacing and appending
 * rows, and step it back when a request fails. Each list load also refetches the logged-in user's
 * data, and the upload button's visibility is re-evaluated from UserMgr after that and on every
 * resume.
 */
package com.evdanex.qiyou.ui.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.UserHome
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.upload.UploadAppActivity
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import java.util.HashMap

class HomeTapFragment : BaseFragment() {

    /**
     * Created in initView; until then the adapter?. calls in the request callbacks do nothing.
     */
    private var adapter: HomeTapAdapter? = null
    /**
     * One-based page index; 1 means the next result replaces the list, and any larger value means
     * it is appended.
     */
    private var pageNum = 1
    /**
     * Sent as order_type: 0 for the tv_last tab, 1 for tv_download (the default), 2 for tv_score;
     * it also picks the highlighted tab.
     */
    private var type = 1

    override fun getRes(): Int {
        return R.layout.fragment_home_tap
    }

    override fun initView() {
        super.initView()
        refreshUploadStatus()
        // Refresh restarts at page 1 so the result replaces the list. Load more advances pageNum
        // before the request, and error() undoes that increment if the request fails.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getAppList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getAppList()
            }
        })
        // A retry from the empty view always restarts at page one.
        view?.findViewById<EmptyView>(R.id.empty_view)?.loadListener = {
            pageNum = 1
            getAppList()
        }
        // Each tab sets type and resets the page before reloading, because getAppList reads both
        // fields when it builds its parameters.
        requireView().findViewById<TextView>(R.id.tv_last).setOnClickListener {
            type = 0
            pageNum = 1
            updateTypeStatus()
            getAppList()
        }
        requireView().findViewById<TextView>(R.id.tv_download).setOnClickListener {
            type = 1
            pageNum = 1
            updateTypeStatus()
            getAppList()
        }
        requireView().findViewById<TextView>(R.id.tv_score).setOnClickListener {
            type = 2
            pageNum = 1
            updateTypeStatus()
            getAppList()
        }
        requireView().findViewById<ImageView>(R.id.iv_upload).setOnClickListener {
            startActivity(Intent(context, UploadAppActivity::class.java))
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = HomeTapAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter?.let {
            // This empty view belongs to the adapter and shows the no-data state when the list has
            // no rows; it is separate from the layout's empty_view.
            it.setEmptyView(EmptyView(it.context).setNoData())
            // The tapped position maps to the adapter item, and that item's id is passed to the
            // detail page.
            it.setOnItemClickListener { _, _, position ->
                val baseApp = it.getItem(position)
                JumpUtils.jumpToGameDetailsPage(it.context, baseApp.id)
            }
        }
    }

    private fun refreshUploadStatus() {
        // The button shows only when both flags are true; either one false hides it with GONE.
        if (UserMgr.isShowUpload() && UserMgr.isLogin()) {
            view?.findViewById<ImageView>(R.id.iv_upload)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.iv_upload)?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Visibility is re-read here so that user changes stored while the fragment was paused
        // appear when it comes back.
        refreshUploadStatus()
    }


    private fun updateTypeStatus() {
        // Values 0 and 1 highlight their own tab; any other value, including 2, highlights
        // tv_score. The other two tabs get color_77.
        when (type) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_last).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_main_pink))
                requireView().findViewById<TextView>(R.id.tv_download).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_77))
                requireView().findViewById<TextView>(R.id.tv_score).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_77))
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_last).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_77))
                requireView().findViewById<TextView>(R.id.tv_download).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_main_pink))
                requireView().findViewById<TextView>(R.id.tv_score).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_77))
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_last).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_77))
                requireView().findViewById<TextView>(R.id.tv_download).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_77))
                requireView().findViewById<TextView>(R.id.tv_score).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_main_pink))
            }
        }
    }


    override fun initData() {
        super.initData()
        // The first load uses the default order type 1 and page 1.
        getAppList()
    }

    /**
     * Builds the request from the current uid, type and pageNum. is_user is fixed at 1, and
     * pageSize is sent as the string "20", which matches the threshold of 20 used in success().
     */
    private fun getAppList() {
        // This is a separate request fired on every list load; its result does not affect the
        // list.
        getUserHome()
        val uid = UserMgr.getUid()
        val params = HashMap<String, Any>()
        params["uid"] = uid
        params["is_user"] = 1
        params["order_type"] = type
        params["page"] = pageNum
        params["pageSize"] = "20"
        // A failure first passes through retryWhen(RetryWithDelay(2, 300)) before error() is
        // reached.
        apiService.getAppList(params)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<List<BaseApp>>() {
                    override fun success(t: List<BaseApp>) {
                        // Page 1 replaces the adapter contents with a mutable copy of the result;
                        // later pages append to the rows already there.
                        if (pageNum == 1) {
                            adapter?.setNewInstance(t.toMutableList())
                        } else {
                            adapter?.addData(t)
                        }
                        // A full page suggests that more may exist. For example, 20 rows keep load
                        // more on, while 13 rows turn it off.
                        if (t.size >= 20) {
                            this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                        } else {
                            this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                        }
                        // Both finish calls are made because this callback cannot tell whether a
                        // refresh or a load more started the request.
                        this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                        // The layout's empty_view is hidden after any success, even an empty one,
                        // so empty lists fall back to the adapter's empty view.
                        this@HomeTapFragment.view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        // Only an empty_view that is already visible switches to its load-fail
                        // state; while rows are showing, it stays hidden.
                        if (this@HomeTapFragment.view?.findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE) {
                            this@HomeTapFragment.view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                        }
                        // After a failed first page, load more stays off; after a later page
                        // fails, it stays on so the user can try again.
                        this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                        this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                        this@HomeTapFragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                        // For example, a failed page 3 puts pageNum back to 2, so the next load
                        // more asks for page 3 again.
                        if (pageNum > 1) pageNum--
                    }
                })
    }

    private fun getUserHome() {
        // Runs only when a user is logged in. It stores the returned user through UserMgr.setUser
        // and then re-evaluates the upload button from that stored user.
        if (UserMgr.isLogin()){
            val uid = UserMgr.getUid()
            apiService.getUserHome(uid, uid)
                    .compose(IoMainScheduler())
                    .retryWhen(RetryWithDelay(2, 300))
                    .subscribe(object : ResultObserver<UserHome>() {
                        override fun success(t: UserHome) {
                            UserMgr.setUser(t.user)
                            refreshUploadStatus()
                        }
                    })
        }
    }
}
