/*
 * Shows one post (Shaky) with its title, time and picture as a list header, followed by its
 * comments loaded page by page. start passes the post as a Serializable extra, and initView reads
 * it back before anything else uses shaky. Load-more and the empty view's retry both call
 * getCommentList with the shared pageNum. Its callbacks replace or append the comments, tell the
 * adapter's load-more module whether more pages exist, and roll pageNum back when a page fails.
 */
package com.evdanex.qiyou.ui.details

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.Shaky
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.details.comment.MessageCommentAdapter
import com.evdanex.qiyou.ui.details.comment.MessageCommentDetailsActivity
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import kotlinx.android.synthetic.main.activity_message_details.*

/**
 * 动态详情：标题、时间、图片和它的评论，点评论看回复
 */
class MessageDetailsActivity : BaseCompatActivity() {
    companion object {
        fun start(context: Context?, shaky: Shaky) {
            // putExtra with a Shaky picks the Serializable overload, which matches the
            // getSerializableExtra cast in initView.
            context?.startActivity(Intent(context, MessageDetailsActivity::class.java).putExtra("shaky", shaky))
        }
    }

    private lateinit var shaky: Shaky
    private val adapter = MessageCommentAdapter { view, user -> PopupUtils.showUserInfo(user, view) }
    private var pageNum = 1
    private val pageSize = 20

    override fun getRes(): Int = R.layout.activity_message_details

    override fun initView() {
        // Must run first, because the header, item clicks and getCommentList all read shaky; the
        // cast throws if the extra is missing.
        shaky = intent.getSerializableExtra("shaky") as Shaky
        iv_back.setOnClickListener { finish() }
        val header = View.inflate(this, R.layout.header_message_details, null)
        header.findViewById<TextView>(R.id.tv_title).text = shaky.name
        header.findViewById<TextView>(R.id.tv_date).text = UnitUtil.time(shaky.createtime)
        ImgLoadUtil.load(header.findViewById<ImageView>(R.id.iv_pic), shaky.pic)
        adapter.addHeaderView(header)
        adapter.setOnItemClickListener { _, _, position ->
            MessageCommentDetailsActivity.start(this, shaky, adapter.getItem(position))
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            getCommentList()
        }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // Retries the current page without first switching the empty view to its loading state.
        empty_view.setLoadListener { getCommentList() }
    }

    override fun initData() {
        getCommentList()
    }

    private fun getCommentList() {
        val map = hashMapOf<String, Any>("uid" to UserMgr.getUid(), "active_id" to (shaky.id ?: ""),
            "page" to pageNum.toString(), "pageSize" to pageSize.toString())
        apiService.getActiveCommentList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<Comment>>() {
                override fun success(t: List<Comment>) {
                    // Page 1 replaces the comments and later pages append to them.
                    if (pageNum == 1) adapter.setNewInstance(t.toMutableList()) else adapter.addData(t)
                    // A full page of 20 keeps load-more active; a page of, say, 7 ends it, and the
                    // module shows its end state.
                    if (t.size >= pageSize) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
                    empty_view.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Undoes the load-more increment so the next load-more asks for the failed
                    // page again; page 1 never drops below 1.
                    if (pageNum > 1) pageNum--
                    adapter.loadMoreModule.loadMoreFail()
                    // Failure is shown on the empty view only while no page has loaded yet.
                    if (empty_view.visibility == View.VISIBLE) empty_view.setLoadFail()
                }
            })
    }
}
