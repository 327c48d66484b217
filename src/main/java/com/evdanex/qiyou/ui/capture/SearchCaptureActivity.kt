/*
 * Searches guides by title. Typed text, the search key and history tags all go through search,
 * which adds the text to UserMgr's history and redraws the history tags from the returned list. It
 * then loads a single page of up to 100 results. Opening a result needs login, otherwise the login
 * screen opens.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.account.LoginActivity
import com.evdanex.qiyou.ui.capture.adapter.CaptureListAdapter
import com.evdanex.qiyou.util.SysUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.activity_search_capture.*

/**
 * 搜索攻略标题：搜索历史存在 UserMgr，点结果看攻略（要登录）
 */
class SearchCaptureActivity : BaseCompatActivity() {

    private val adapter = CaptureListAdapter()
    // The last submitted text, so the empty view's reload repeats the same search.
    private var keyword = ""

    override fun getRes(): Int = R.layout.activity_search_capture

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_search.setOnClickListener { search(et_search.text.toString().trim()) }
        // Returns true only for the search key, leaving other editor actions to their default
        // handling.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(et_search.text.toString().trim()) }
        }
        tv_clear.setOnClickListener {
            UserMgr.clearSearchCaptureHistory()
            showHistory(UserMgr.getSearchCaptureHistory())
        }
        recycler.layoutManager = LinearLayoutManager(this)
        adapter.setEmptyView(EmptyView(this).setNoData("没有找到相关攻略"))
        adapter.setOnItemClickListener { _, _, position ->
            if (!UserMgr.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                CaptureDetailsActivity.start(this, adapter.getItem(position))
            }
        }
        recycler.adapter = adapter
        empty_view.setLoadListener { search(keyword) }
    }

    override fun initData() {
        showHistory(UserMgr.getSearchCaptureHistory())
    }

    private fun showHistory(list: List<String>) {
        // Cleared first, so each redraw shows the list once instead of appending to the old tags.
        fl_history.removeAllViews()
        list.forEach { key ->
            val tag = LayoutInflater.from(this).inflate(R.layout.item_search_history, fl_history, false) as TextView
            tag.text = key
            tag.setOnClickListener { search(key) }
            fl_history.addView(tag)
        }
        layout_history.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun search(text: String) {
        // The keyboard is hidden even when the text is empty and the search stops.
        SysUtil.hide(this, et_search)
        if (text.isEmpty()) {
            ToastUtil.show("请输入搜索内容")
            return
        }
        keyword = text
        // Writes the chosen text into the box, with the cursor at its end, so a tapped history tag
        // looks like a typed search.
        et_search.setText(text)
        et_search.setSelection(text.length)
        // The history shown is the list UserMgr returns after adding this keyword.
        showHistory(UserMgr.addSearchCaptureHistory(text))
        layout_result.visibility = View.VISIBLE
        empty_view.setLoading()
        // Only page 1 with pageSize 100 is requested and there is no paging, so results past the
        // first 100 never appear.
        val map = hashMapOf<String, Any>("uid" to UserMgr.getUid(), "title" to text, "page" to "1", "pageSize" to "100")
        apiService.getCaptureList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<CaptureInfo>>() {
                override fun success(t: List<CaptureInfo>) {
                    adapter.setNewInstance(t.toMutableList())
                    // On success the loading view hides, and an empty result then shows the
                    // adapter's own empty view text.
                    empty_view.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    empty_view.setLoadFail()
                }
            })
    }
}
