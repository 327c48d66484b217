/*
 * Shows the current user's collected games in a list and opens a game's details page when a row is
 * tapped. initView wires up the back button, pull-to-refresh, the empty view's load action and the
 * adapter. getCollectList fetches the records for UserMgr's uid and runs from onResume, from
 * pull-to-refresh and from that load action.
 */
package com.evdanex.qiyou.ui.collect

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.Collect
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView

class CollectListActivity : BaseCompatActivity(){

    override fun getRes(): Int {
        return R.layout.activity_browser_history
    }

    private var adapter: CollectListAdapter? = null

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_page_title).text="收藏"
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { getCollectList() }
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener { getCollectList() }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = CollectListAdapter()
        adapter?.run {
            // This empty view belongs to the adapter and shows when the list has no rows; it is
            // separate from the layout's empty_view, which only the network callbacks change.
            setEmptyView(EmptyView(this@CollectListActivity).setNoData())
            setOnItemClickListener { _, _, position ->
                val gameInfo = getItem(position)
                JumpUtils.jumpToGameDetailsPage(this@CollectListActivity, gameInfo.id)

            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Fetching here instead of in initView reloads the list each time the screen comes back to
        // the foreground, for example after leaving a detail page.
        getCollectList()
    }
    private fun getCollectList(){
        val uid = UserMgr.getUid()
        apiService.getCollectRecord(hashMapOf<String, Any>().apply {
            this["uid"] = uid
            this["type"] = "2"
        })
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<Collect>>() {
                override fun success(t: List<Collect>) {
                    // Swaps in a fresh copy of the whole result, so repeated refreshes replace
                    // rows instead of appending duplicates.
                    adapter?.setNewInstance(t.toMutableList())
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    // Once any load succeeds, the layout's empty view stays hidden, so the check
                    // in error keeps later failures from showing its fail state.
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    // The fail state shows only while nothing has loaded yet; its load listener
                    // then retries through getCollectList.
                    if (findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE) {
                        findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                }
            })
    }
}
