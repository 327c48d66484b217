/*
 * Runs an app search screen that keeps past keywords in a local Room table and asks the server for
 * matches. Every way of searching funnels into search: the button, the keyboard action, a history
 * tag and the retry. search stores a new keyword through history, shows the result area and fills
 * the list from getSearchResult. history runs a DAO action through an Rx chain and then redraws
 * the history tags from the whole table, so inserts and clears both show up through that one path.
 */
package com.evdanex.qiyou.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.room.AppDatabase
import com.evdanex.qiyou.room.dao.RecordDao
import com.evdanex.qiyou.room.entity.SearchRecord
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.SysUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_new_search.*

/**
 * 搜索游戏、应用：搜索历史存在本地数据库（searchRecord），点结果进游戏详情
 */
class NewSearchActivity : BaseCompatActivity() {

    private val adapter = SearchAdapter()
    // The last submitted keyword, kept so that the empty view's retry repeats the same search.
    private var keyword = ""

    override fun getRes(): Int = R.layout.activity_new_search

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_search.setOnClickListener { search(et_search.text.toString().trim()) }
        et_search.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(et_search.text.toString().trim()) }
        }
        // Deletes every record, after which history reloads an empty list and hides the history
        // section.
        tv_clear.setOnClickListener { history { it.deleteAll() } }
        recycler.layoutManager = LinearLayoutManager(this)
        adapter.setEmptyView(EmptyView(this).setNoData("没有找到相关应用"))
        adapter.setOnItemClickListener { _, _, position -> JumpUtils.jumpToGameDetailsPage(this, adapter.getItem(position).id) }
        recycler.adapter = adapter
        empty_view.setLoadListener { search(keyword) }
    }

    override fun initData() {
        // An empty action just loads and shows the stored keywords.
        history { }
    }

    /** 在子线程读写搜索记录，再显示全部记录（新的在前） */
    private fun history(block: (RecordDao) -> Unit) {
        val dao = AppDatabase.getInstance(this).recordDao()
        // The callable runs block first and then loadAll, so the list reaching showHistory already
        // includes the change. The list is reversed before display: stored rows a, b, c show as c,
        // b, a.
        Observable.fromCallable { block(dao); dao.loadAll() }
            .compose(IoMainScheduler())
            .subscribe { showHistory(it.reversed()) }
    }

    private fun showHistory(list: List<SearchRecord>) {
        // Each call rebuilds the whole set of tags, so the old ones are removed first.
        fl_history.removeAllViews()
        list.forEach { record ->
            val tag = LayoutInflater.from(this).inflate(R.layout.item_search_history, fl_history, false) as TextView
            tag.text = record.keyWord
            tag.setOnClickListener { search(record.keyWord) }
            fl_history.addView(tag)
        }
        // With no records the whole history section is hidden.
        layout_history.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun search(text: String) {
        // The keyboard is hidden even when the text turns out to be empty.
        SysUtil.hide(this, et_search)
        if (text.isEmpty()) {
            ToastUtil.show("请输入搜索内容")
            return
        }
        keyword = text
        // Writes the keyword back into the box, which matters when the search came from a history
        // tag or a retry, and puts the cursor at its end.
        et_search.setText(text)
        et_search.setSelection(text.length)
        // A keyword is inserted only when findByKeyWord returns null, so repeating a search adds
        // no second tag; the current uid is stored with it.
        history { if (it.findByKeyWord(text) == null) it.insert(SearchRecord().apply { uid = UserMgr.getUid(); keyWord = text }) }
        layout_result.visibility = View.VISIBLE
        empty_view.setLoading()
        // Only page 1 is requested, with a page size of 100, so at most 100 results are shown for
        // a keyword.
        val map = hashMapOf<String, Any>("type" to "0", "uid" to UserMgr.getUid(), "keyword" to text, "page" to "1", "pageSize" to "100")
        apiService.getSearchResult(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<BaseApp>>() {
                override fun success(t: List<BaseApp>) {
                    // Replaces the list instead of appending to it, so each search shows only its
                    // own results; an empty result lets the adapter show its no-data view.
                    adapter.setNewInstance(t.toMutableList())
                    empty_view.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // On failure the loading view switches to its failed state, and its retry
                    // listener searches keyword again.
                    empty_view.setLoadFail()
                }
            })
    }
}
