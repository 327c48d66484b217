/*
 * Lets the user pick a game and returns it to the calling Activity as the "app" extra with
 * RESULT_OK. initData loads a recommended list into recycler_hot, and the keyboard's search action
 * runs toSearch to fill recycler. Each request shows failures in its own EmptyView, whose reload
 * listener repeats the request. Clearing the search box hides the results group again and leaves
 * only the recommended list.
 */
package com.evdanex.qiyou.ui.capture

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.capture.adapter.SelectGameAdapter
import com.evdanex.qiyou.util.SysUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.activity_select_game.*


class SelectGameActivity : BaseCompatActivity() {
    companion object {
        /**
         * The screen is started for a result, so the caller must read the chosen game in
         * onActivityResult under request code 30005.
         */
        fun start(context: Activity) {
            val intent = Intent(context, SelectGameActivity::class.java)
            context.startActivityForResult(intent, 30005)
        }
    }

    private var adapter: SelectGameAdapter? = null
    private var recommendAdapter: SelectGameAdapter? = null

    // This holds the last submitted query. It is set only by the search action, so the empty_view
    // retry reuses it even if the text box has changed since.
    private var keyword: String? = null

    override fun initView() {
        iv_back?.setOnClickListener { finish() }
        tv_page_title?.text = "游戏查找"

        recycler_hot.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recommendAdapter = createAdapter()
        recycler_hot.adapter = recommendAdapter

        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = createAdapter()
        recycler.adapter = adapter

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Typing never starts a search on its own; only the IME search action below does.
            override fun afterTextChanged(s: Editable?) {
                // Hide the search results once the query is cleared
                if (TextUtils.isEmpty(et_search.text.toString())) {
                    gp_search.visibility = View.GONE
                    empty_view.visibility = View.GONE
                }
            }

        })

        // Returning true consumes the search action; any other action id returns false so default
        // handling goes on.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = et_search.text.toString().trim()
                toSearch()
                true
            } else false

        }

        empty_view_hot.setLoadListener {
            empty_view_hot.setLoading()
            getRecommendList()
        }

        // The retry reruns toSearch with the stored keyword instead of reading the text box again.
        empty_view.setLoadListener {
            empty_view.setLoading()
            toSearch()
        }

    }

    // Both lists share this setup, so tapping a row in either list ends the screen with that
    // BaseApp as the result.
    private fun createAdapter(): SelectGameAdapter {
        return SelectGameAdapter().apply {
            // The adapter shows this view when its data is empty, for example when a search finds
            // zero games.
            setEmptyView(EmptyView(this@SelectGameActivity).setNoData())
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                val intent = Intent().apply {
                    putExtra("app", item)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        getRecommendList()

    }

    // The request asks for page 1 with 20 entries and type "1", sent with the current uid.
    private fun getRecommendList() {
        val uid = UserMgr.getUid()
        val paramsMap = mutableMapOf<String, Any>().apply {
            put("uid", uid)
            put("type", "1")
            put("page", "1")
            put("pageSize", "20")
        }

        apiService.getLeaderboardApp(paramsMap)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<BaseApp>>() {
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    empty_view_hot.setLoadFail()
                }

                override fun success(t: List<BaseApp>) {
                    // setNewInstance replaces the data instead of appending to it, so a reload
                    // never duplicates rows.
                    recommendAdapter?.setNewInstance(t.toMutableList())
                    empty_view_hot.visibility = View.GONE
                }

            })
    }


    private fun toSearch() {
        SysUtil.hide(activity, et_search)
        // A null or empty keyword shows a toast and sends nothing. Because the keyword is trimmed
        // on submit, a query of only spaces also stops here.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show("没有输入任何内容")
            return
        }
        gp_search.visibility = View.VISIBLE
        empty_view.setLoading()

        val uid = UserMgr.getUid()
        val paramsMap = mutableMapOf<String, Any>().apply {
            put("type", "0")
            put("uid", uid)
            put("keyword", keyword ?: "")
            put("page", "1")
            // Only one page of up to 100 matches is requested, so the count text reports t.size of
            // that page and never more than 100.
            put("pageSize", "100")
        }

        apiService.getSearchResult(paramsMap)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<List<BaseApp>>() {
                    override fun success(t: List<BaseApp>) {
                        adapter?.setNewInstance(t.toMutableList())
                        tv_search_result.text = "搜索到${t.size}个结果"
                        empty_view.visibility = View.GONE
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        empty_view.setLoadFail()
                    }
                })

    }

    override fun getRes(): Int {
        return R.layout.activity_select_game
    }

}
