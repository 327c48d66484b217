/*
 * Shows a paged list of games for one `type` taken from the fragment arguments. `initView` sets up
 * the RecyclerView and the adapter with its load-more hook, and `initData` asks for page 1.
 * `getHomeGame` sends the page number, type, page size and the ids already shown. `showHomeGame`
 * then replaces or extends the list and sets the load-more state. `pageNum` is shared state: the
 * load-more listener and `refresh` change it before each request, and a failed request moves it
 * back.
 */
package com.evdanex.qiyou.ui.main

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.HomeGame
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.JumpUtils

class HomeRecommendPageFragment : BaseFragment() {
    /**
     * Sent as the "type" request field; stays 0 when the arguments carry no "type".
     */
    private var type = 0
    private var adapter: HomeAdapter? = null
    private var pageNum = 1
    private var pageSize = 10

    companion object {
        /**
         * The type goes into the arguments Bundle, so Android hands it back when it recreates the
         * fragment.
         */
        fun instance(type: Int): HomeRecommendPageFragment {
            return HomeRecommendPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }


    override fun getRes(): Int {
        return R.layout.fragment_home_recommend_page
    }

    override fun initView() {
        super.initView()
        arguments?.let {
            // The current value is the default, so a missing key keeps `type` at 0.
            type = it.getInt("type", type)
        }
        view?.findViewById<RecyclerView>(R.id.rc_choice_end)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        // `showHomeGame` writes into this adapter, so results only appear once this block has run.
        adapter = HomeAdapter(requireContext()).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position)
                JumpUtils.jumpToGameDetailsPage(adapter.context, item.id)
            }
            view?.findViewById<RecyclerView>(R.id.rc_choice_end)?.run {
                this.adapter = adapter
            }
            adapter.setEmptyView(R.layout.layout_empty)
            adapter.loadMoreModule.setOnLoadMoreListener {
                // The page number goes up before the request; `showHomeGame` lowers it again if
                // the load fails.
                pageNum++
                getHomeGame()
            }
            // Load-more starts in the ended state; `showHomeGame` turns it back on only after a
            // full page arrives.
            adapter.loadMoreModule.loadMoreEnd()
            adapter.loadMoreModule.isAutoLoadMore = true
        }
    }


    override fun initData() {
        super.initData()
        getHomeGame()
    }

    /**
     * 滚动到顶
     */
    fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.rc_choice_end)?.scrollToPosition(0)
    }

    /**
     * Starts again from page 1 and runs `block` once the request ends, whether it succeeded or
     * failed.
     */
    fun refresh(block: (() -> Unit)) {
        pageNum = 1
        getHomeGame(block)
    }

    private fun getHomeGame(block: (() -> Unit)? = null) {
        val buffer = StringBuffer()
        // Later pages send the ids of every item already loaded, joined by commas, e.g. ids 3, 7,
        // 9 give "3,7,9"; page 1 sends an empty string.
        if (pageNum != 1) {
            adapter?.data?.also { list ->
                if (list.isNotEmpty()) {
                    for ((index, item) in list.withIndex()) {
                        if (index != 0) {
                            buffer.append(",")
                        }
                        buffer.append(item.id)
                    }
                }
            }
        }
        val map = hashMapOf<String, String>()
        map["page"] = "$pageNum"
        map["type"] = "$type"
        map["ids"] = buffer.toString()
        // 每页显示个数
        map["pageSize"] = pageSize.toString()
        // Errors go through `RetryWithDelay(2, 300)` before they reach the observer.
        getApiService()
            .getHomeGame(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<HomeGame>>() {
                override fun success(t: MutableList<HomeGame>) {
                    showHomeGame(t)
                    block?.invoke()

                }

                // On error, null is passed down so `showHomeGame` takes its failure path.
                override fun error(msg: String, code: Int) {
                    showHomeGame(null)
                    block?.invoke()
                }
            })

    }


    private fun showHomeGame(hotGameList: MutableList<HomeGame>?) {
        // Only a non-null list clears this flag; null means the request failed.
        var failed = true
        if (hotGameList != null) {
            if (pageNum == 1) {
                // On page 1 the data is replaced, and an empty result is passed as null so the
                // adapter shows its empty view.
                adapter?.setNewInstance(if (hotGameList.isEmpty()) null else hotGameList)
            } else {
                adapter?.addData(hotGameList)
            }
            // With `pageSize` 10, a reply of 10 items keeps load-more on; a reply of 4 turns it
            // off as the last page.
            if (hotGameList.size >= pageSize) {
                adapter?.loadMoreModule?.apply {
                    isEnableLoadMore = true
                    loadMoreComplete()
                    failed = false
                }
            } else {
                adapter?.loadMoreModule?.isEnableLoadMore = false
                failed = false
            }
        }
        if (failed) {
            //加载失败 页数要减1
            adapter?.loadMoreModule?.loadMoreFail()
            // If page 3 fails, `pageNum` goes back to 2, so the next load-more asks for page 3
            // again; page 1 is never lowered.
            if (pageNum > 1) {
                pageNum--
            }
        }
    }
}
