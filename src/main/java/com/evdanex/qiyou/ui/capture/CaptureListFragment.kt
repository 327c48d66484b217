/*
 * Shows a paged list of captures with pull-to-refresh and load-more, and opens a capture's detail
 * or its app's game page on tap. Refresh, load-more and the empty view's retry all set the shared
 * pageNum and then call getCaptureList. Its result either replaces the list or appends to it, and
 * turns load-more on or off. Each list request first calls getUserHome, which updates the stored
 * user and then the upload button's visibility, so that button tracks login state alongside
 * onResume.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.UserHome
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.account.LoginActivity
import com.evdanex.qiyou.ui.capture.adapter.CaptureListAdapter
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_capture_list.*

class CaptureListFragment : BaseFragment() {
    private var adapter: CaptureListAdapter? = null
    // 1-based page index shared by refresh, load-more and the error path; it is moved before each
    // request and stepped back when a later page fails.
    private var pageNum = 1
    override fun getRes() = R.layout.fragment_capture_list


    override fun initView() {
        super.initView()
        refreshUploadStatus()
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so the callback sees the page being loaded;
                // error() undoes this if the load fails.
                pageNum++
                getCaptureList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getCaptureList()

            }

        })
        // Retry from the empty view always restarts at page 1, so a success replaces the list.
        empty_view?.setLoadListener {
            pageNum = 1
            getCaptureList()
        }

        iv_upload.setOnClickListener {
            startActivity(Intent(context, ReleaseCaptureActivity::class.java))
        }

        recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = CaptureListAdapter()
        recycler.adapter = adapter

        adapter?.apply {
            setEmptyView(EmptyView(context).setNoData())
            addChildClickViewIds(com.youka1.cc.R.id.layout_app)

            // Logged-out users are sent to LoginActivity instead of the detail screen; the tapped
            // item is not remembered.
            setOnItemClickListener { baseAdapter, view, position ->
                if (!UserMgr.isLogin()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                } else {
                    val captureInfo = getItem(position)
                    CaptureDetailsActivity.start(context, captureInfo)
                }
            }
            // Fires for taps on the layout_app child registered above and goes to the game page
            // without a login check.
            setOnItemChildClickListener { adapter, view, position ->
                val captureInfo = getItem(position)
                JumpUtils.jumpToGameDetailsPage(context, captureInfo.app_id)
            }


        }
    }

    private fun refreshUploadStatus() {
        // Hidden rather than disabled, so logged-out users cannot reach ReleaseCaptureActivity
        // from here.
        iv_upload?.isVisible = UserMgr.isLogin()
    }

    override fun onResume() {
        super.onResume()
        // Re-run on every resume so the button appears after returning from login.
        refreshUploadStatus()
    }

    override fun initData() {
        super.initData()
        getCaptureList()

    }

    private fun getCaptureList() {
        // Runs only when logged in; its response arrives independently of the list request.
        getUserHome()
        val uid = UserMgr.getUid()
        val map = hashMapOf<String, Any>()
        map["uid"] = uid
        map["page"] = pageNum
        // Must match the 20 checked in success(); a full page is taken to mean more pages may
        // exist.
        map["pageSize"] = "20"
        apiService.getCaptureList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<CaptureInfo>>() {
                override fun success(t: List<CaptureInfo>) {
                    // Page 1 replaces the adapter data (refresh or first load); later pages are
                    // appended.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t.toMutableList())
                    } else {
                        adapter?.addData(t)
                    }

                    // For example 20 items keep load-more on, while 13 items mean the last page
                    // was reached and load-more is turned off.
                    if (t.size >= 20) {
                        refresh_layout?.setEnableLoadMore(true)
                    } else {
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    empty_view?.visibility = View.GONE

                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Only switches to the failure state if the empty view is still showing; once
                    // a load has succeeded it was hidden, and list errors then only stop the
                    // refresh/load indicators.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // On a failed first page, load-more stays off until a refresh succeeds.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    // Undoes the increment from onLoadMore: if page 3 fails pageNum returns to 2,
                    // so the next load-more asks for page 3 again. Page 1 is never decremented.
                    if (pageNum > 1) {
                        pageNum--
                    }

                }


            })
    }

    private fun getUserHome() {
        if (!UserMgr.isLogin()) return
        val uid = UserMgr.getUid()
        apiService.getUserHome(uid, uid)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<UserHome>() {
                override fun success(t: UserHome) {
                    // Stores the fresh user before recomputing the upload button from
                    // UserMgr.isLogin().
                    UserMgr.setUser(t.user)
                    refreshUploadStatus()
                }

            })

    }


}
