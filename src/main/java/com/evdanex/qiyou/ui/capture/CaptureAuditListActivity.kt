/*
 * Shows a paged list of items awaiting or finished review, filtered by review status and a title
 * keyword, and lets the user change an item's points or approve or reject it. Every list load goes
 * through getCaptureAuditList, which reads the shared type, keyword and pageNum fields. The tabs,
 * search box, pull-to-refresh, empty-view retry and onResume each set those fields first and then
 * call it. The points edit and status change post to the server through their own requests. On
 * success, the points edit patches one row in place, while the status change reloads the list from
 * page 1.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.CaptureAuditInfo
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.account.LoginActivity
import com.evdanex.qiyou.ui.capture.adapter.CaptureAuditListAdapter
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.SysUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView

/***
 *  攻略审核
 */
class CaptureAuditListActivity : BaseCompatActivity() {

    private var type = 0 // 审核状态 0.审核中 1.通过 2.拒绝
    private var keyword: String? = null
    /**
     * Kept as a string because it is sent as-is; it is parsed with toInt only to compare against
     * the size of a returned page.
     */
    private var pageSize = "20"

    /**
     * One-based page index. Every action that starts a fresh list resets it to 1, only load-more
     * increments it, and a failed load rolls it back.
     */
    private var pageNum = 1
    internal var adapter: CaptureAuditListAdapter? = null
    override fun getRes(): Int {
        return R.layout.activity_capture_audit_list
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title)?.text = "攻略审核"
        // Pull-down restarts at page 1, while pull-up asks for the next page; success then decides
        // between replacing and appending rows based on pageNum.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getCaptureAuditList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getCaptureAuditList()
            }
        })
        // Retry from the empty view always reloads from the first page.
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            pageNum = 1
            getCaptureAuditList()
        }

        // The status tabs must set type before updateTypeStatus and getCaptureAuditList, because
        // both read the field rather than taking an argument.
        findViewById<TextView>(R.id.tv_un_audit).setOnClickListener {
            type = 0
            pageNum = 1
            updateTypeStatus()
            getCaptureAuditList()
        }
        findViewById<TextView>(R.id.tv_pass).setOnClickListener {
            type = 1
            pageNum = 1
            updateTypeStatus()
            getCaptureAuditList()
        }
        findViewById<TextView>(R.id.tv_failed).setOnClickListener {
            type = 2
            pageNum = 1
            updateTypeStatus()
            getCaptureAuditList()
        }

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = CaptureAuditListAdapter()
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter?.let {
            // This is the adapter's own empty view for an empty list, separate from the empty_view
            // in the layout that the load callbacks show or hide.
            it.setEmptyView(EmptyView(it.context).setNoData())
            it.addChildClickViewIds(com.youka1.cc.R.id.tv_edit, com.youka1.cc.R.id.tv_refuse, com.youka1.cc.R.id.tv_pass)
            // A whole-row tap opens the details screen, but only for a logged-in user; otherwise
            // it sends them to login instead.
            it.setOnItemClickListener { adapter, view, position ->
                if (!UserMgr.isLogin()) {
                    startActivity(Intent(it.context, LoginActivity::class.java))
                } else {
                    val info = it.getItem(position)
                    CaptureAuditDetailsActivity.start(it.context, info)
                }
            }
            // The row buttons act on the item at the tapped adapter position: edit opens the
            // points dialog, and pass or refuse send check value 1 or 2.
            it.setOnItemChildClickListener { adapter, view, position ->
                val info = it.getItem(position)
                when (view.id) {
                    com.youka1.cc.R.id.tv_edit -> { // 积分修改
                        showEditIntegral(info, position)
                    }

                    com.youka1.cc.R.id.tv_pass -> {
                        changeCaptureAuditStatus(info, true)
                    }

                    com.youka1.cc.R.id.tv_refuse -> {
                        changeCaptureAuditStatus(info, false)
                    }


                    else -> {}
                }

            }
        }

        // afterTextChanged fires on every edit, including deletions. Each change therefore starts
        // a new first-page request with the trimmed text, so clearing the box reloads the
        // unfiltered list.
        findViewById<AppCompatEditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                keyword = findViewById<AppCompatEditText>(R.id.et_search)!!.text.toString().trim()
                pageNum = 1
                getCaptureAuditList()
            }
        })
        // The keyboard's search action does the same reload but also hides the keyboard. It
        // returns true only for IME_ACTION_SEARCH, so other actions keep their default handling.
        findViewById<AppCompatEditText>(R.id.et_search)!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = findViewById<AppCompatEditText>(R.id.et_search)!!.text.toString().trim()
                SysUtil.hide(activity, findViewById<AppCompatEditText>(R.id.et_search)!!)
                pageNum = 1
                getCaptureAuditList()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Highlights the tab that matches type and greys the other two. Any value other than 0 or 1
     * falls into the branch that highlights the failed tab.
     */
    private fun updateTypeStatus() {
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_un_audit)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_main_pink))
                findViewById<TextView>(R.id.tv_pass)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_77))
                findViewById<TextView>(R.id.tv_failed)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_77))
            }

            1 -> {
                findViewById<TextView>(R.id.tv_un_audit)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_77))
                findViewById<TextView>(R.id.tv_pass)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_main_pink))
                findViewById<TextView>(R.id.tv_failed)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_77))
            }

            else -> {
                findViewById<TextView>(R.id.tv_un_audit)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_77))
                findViewById<TextView>(R.id.tv_pass)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_77))
                findViewById<TextView>(R.id.tv_failed)!!.setTextColor(ContextCompat.getColor(this@CaptureAuditListActivity, R.color.color_main_pink))
            }
        }
    }


    /**
     * Reloads from page 1 each time the screen returns to the foreground, so changes made on the
     * details or login screens show up in the list.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        getCaptureAuditList()
    }

    /***
     * 设置积分
     */
    private fun showEditIntegral(info: CaptureAuditInfo, position: Int) {
        // The number entered in the dialog arrives as it and is sent as the new integral value for
        // this item's id.
        DialogUtils.showInputDialog(this, "积分修改", "输入积分个数  0 代表免费", "取消", "确认", false, InputType.TYPE_CLASS_NUMBER, null, null, {
            showProgress()
            val map = mutableMapOf<String, Any>()
            map["uid"] = UserMgr.getUid()
            map["integral"] = it
            map["id"] = info.id
            apiService.editCaptureAuditIntegral(map)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<NULL>() {
                    override fun success(t: NULL) {
                        ToastUtil.show("设置成功")
                        dismissProgress()
                        // On success, only the local item and its row are updated instead of
                        // reloading the list. This relies on position still pointing at the same
                        // item.
                        info.integral = it
                        adapter?.notifyItemChanged(position)
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        dismissProgress()
                    }

                })
        })
    }

    /**
     * 获取攻略审核列表
     */
    private fun getCaptureAuditList() {
        val uid = UserMgr.getUid()

        val map = mutableMapOf<String, Any>()
        map["uid"] = uid
        map["status"] = type
        map["page"] = pageNum
        // keyword stays null until the search box is first used, so the title filter is sent as an
        // empty string until then.
        map["title"] = keyword ?: ""
        map["pageSize"] = pageSize
        apiService.getCaptureAuditList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<CaptureAuditInfo>>() {
                override fun success(t: List<CaptureAuditInfo>) {
                    // Page 1 replaces the adapter's data, and later pages append. This is why
                    // every fresh-list trigger resets pageNum before calling.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t.toMutableList())
                    } else {
                        adapter?.addData(t)
                    }
                    // A full page keeps load-more enabled, and a short one ends paging. For
                    // example, 20 rows enable it, while 19 rows disable it.
                    if (t.size >= pageSize.toInt()) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    // Any successful response hides the layout's empty view, even an empty page.
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // The failure state is shown only if the empty view is already visible, so a
                    // failed refresh over existing rows leaves them on screen.
                    if (findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE) {
                        findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                    // After a failed first page there is nothing to extend, so load-more is
                    // disabled. After a failed later page it stays enabled so the user can pull
                    // again.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // next time. For example, if page 3 fails, pageNum returns to 2 and the next
                    // pull asks for 3 again.
                    if (pageNum > 1) {
                        pageNum--
                    }
                }

            })
    }

    /**
     * 攻略审核状态
     */
    private fun changeCaptureAuditStatus(info: CaptureAuditInfo, pass: Boolean) {
        showProgress()
        val map = mutableMapOf<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["id"] = info.id
        // The server's check field uses 1 for approve and 2 for reject.
        map["check"] = if (pass) {
            1
        } else {
            2
        }
        apiService.changeCaptureAuditStatus(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    ToastUtil.show("状态修改成功")
                    dismissProgress()
                    // After the status changes, the list is reloaded from page 1 so that it
                    // reflects the new status under the current tab filter.
                    pageNum = 1
                    getCaptureAuditList()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }

            })
    }


}
