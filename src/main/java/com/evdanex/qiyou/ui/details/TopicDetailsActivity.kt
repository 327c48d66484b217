/*
 * Shows a vertical list of apps, taken either from a topic fetched over the API or from a
 * recommendation list passed in as JSON. Each start overload sets one extra. initView reads that
 * extra, sets the title and wires up back, pull-to-refresh, retry and item clicks, which open the
 * game details page. initData then calls getTopicInfo, which is also the handler for refresh and
 * empty-view reload. When recommendList was parsed, it is shown directly with no request.
 * Otherwise the topic id from special is fetched, with retries handled by RetryWithDelay.
 */
package com.evdanex.qiyou.ui.details

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.DetailSpecial
import com.evdanex.qiyou.entity.Special
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.search.SearchAdapter
import com.evdanex.qiyou.ui.translation.util.GsonUtils
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.widget.EmptyView

class TopicDetailsActivity : BaseCompatActivity() {
    private var special: Special? = null

    private var recommendList: MutableList<BaseApp>? = null
    private var adapter: SearchAdapter? = null

    companion object {
        /**
         * Passes the Special as an extra, so the activity runs in topic mode and loads apps from
         * the API.
         */
        fun start(context: Context, special: Special? = null) {
            val intent = Intent(context, TopicDetailsActivity::class.java)
            intent.putExtra("special", special)
            context.startActivity(intent)
        }

        /**
         * A null list is still sent as "[]". The activity then takes the recommendation branch and
         * shows an empty list titled 更多推荐 instead of querying a topic.
         */
        fun start(context: Context, recommendList: List<BaseApp>? = null) {
            val intent = Intent(context, TopicDetailsActivity::class.java)
            intent.putExtra("recommendListStr", GsonUtils.toJson(recommendList ?: arrayListOf<BaseApp>()))
            context.startActivity(intent)
        }
    }

    override fun getRes()=R.layout.activity_topic_details

    override fun initView() {
        // The as? cast gives null when the extra is missing or of another type. In that case the
        // title and the requested topic id are null.
        special = intent.getSerializableExtra("special") as? Special
        val recommendListStr = intent.getStringExtra("recommendListStr")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The mode is chosen by whether the string extra is present, not by what it holds, so "[]"
        // still selects recommendation mode.
        if(recommendListStr != null) {
            // The token's type gives Gson the List<BaseApp> element type to build.
            recommendList = GsonUtils.fromJson(recommendListStr,RecommendListTypeToken().type)
            findViewById<TextView>(R.id.tv_page_title).setText("更多推荐")
        } else {
            findViewById<TextView>(R.id.tv_page_title).setText(special?.name)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            getTopicInfo()
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = SearchAdapter()
        // The adapter shows this view whenever its data is empty, for example after a topic
        // returns no apps.
        adapter!!.setEmptyView(EmptyView(this).setNoData())
        adapter!!.setOnItemClickListener { _, _, position ->
            JumpUtils.jumpToGameDetailsPage(this,adapter!!.getItem(position).id)
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // This page-level empty_view is separate from the adapter's empty view. Tapping it to
        // reload switches it to loading and runs the same fetch again.
        findViewById<EmptyView>(R.id.empty_view).setLoadListener{
            findViewById<EmptyView>(R.id.empty_view).setLoading()
            getTopicInfo()
        }
    }

    override fun initData() {
        super.initData()
        getTopicInfo()
    }

    private fun getTopicInfo() {
        // Once recommendList is set, every refresh shows the same list again and no request is
        // made.
        if(recommendList != null){
            adapter?.setNewInstance(recommendList)
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
        } else {
            getApiService()
                .getTopicInfo(special?.id)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<DetailSpecial>() {
                    override fun success(t: DetailSpecial) {
                        // The topic's apps replace the adapter data, and the page cover is hidden.
                        adapter?.setNewInstance(t.apps)
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        // The empty view is still VISIBLE only when no load has succeeded yet, and
                        // only then does it switch to the failure state. A failed pull-to-refresh
                        // after a good load only ends the refresh as unsuccessful.
                        if (findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE)
                            findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    }
                })
        }
    }
}
