/*
 * Shows one game comment as a header with its replies below, and posts a reply to that comment. It
 * opens with either a full Comment or only app, comment and user ids, and initView settles the
 * ids, preferring explicit extras. getReplies loads pages of 20 replies; the response also carries
 * the comment itself, which then redraws the header. The header and each reply row share one
 * layout filled by bind, and pageNum drives refresh, load-more and the reload after posting.
 */
package com.evdanex.qiyou.ui.commnet

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.Reply
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.PhoneUtil
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserIconHelper
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.text.view.TagTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_game_comment_details.*

/**
 * 游戏评论详细：评论和它的回复（分页），回复这条评论
 */
class GameCommentDetailsActivity : BaseCompatActivity() {
    companion object {
        fun start(context: Context?, comment: Comment) {
            // A null context starts nothing; initView reads the Comment back with
            // getSerializableExtra.
            context?.startActivity(Intent(context, GameCommentDetailsActivity::class.java).putExtra("comment", comment))
        }

        /** 只有id时（消息里的游戏评论），评论从服务器取 */
        fun start(context: Context?, appId: String?, commentId: String?, uId: String?) {
            // No Comment is passed here, so the header stays empty until the first getReplies
            // succeeds.
            context?.startActivity(Intent(context, GameCommentDetailsActivity::class.java)
                .putExtra("appId", appId).putExtra("commentId", commentId).putExtra("uId", uId))
        }
    }

    private var comment: Comment? = null
    private var appId: String? = null
    private var commentId: String? = null
    private var uId: String? = null
    // A 1-based page for getReplies. Refresh and posting reset it to 1, load-more increments it
    // before the call, and a failed later page steps it back.
    private var pageNum = 1
    private lateinit var headerView: View

    private val adapter = object : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.item_recy_game_comment_reply) {
        override fun convert(holder: BaseViewHolder, item: Reply) {
            bind(holder.itemView, item.user, item.createtime, item.content, item.phone_type)
        }
    }

    override fun getRes(): Int = R.layout.activity_game_comment_details

    override fun initView() {
        // as? yields null when the extra is missing or of another type, which the id-only start
        // path relies on.
        comment = intent.getSerializableExtra("comment") as? Comment
        // An explicit extra wins over the comment's own field; with neither, the id stays null and
        // requests send an empty string.
        appId = intent.getStringExtra("appId") ?: comment?.app?.id
        commentId = intent.getStringExtra("commentId") ?: comment?.id
        uId = intent.getStringExtra("uId") ?: comment?.uid
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "评论详细"
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getReplies()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getReplies()
            }
        })
        recycler.layoutManager = LinearLayoutManager(this)
        // The header is inflated from the reply item layout so that bind can fill it through the
        // same view ids.
        headerView = View.inflate(this, R.layout.item_recy_game_comment_reply, null)
        adapter.addHeaderView(headerView)
        adapter.addChildClickViewIds(R.id.iv_head)
        adapter.setOnItemChildClickListener { _, view, position -> PopupUtils.showUserInfo(adapter.getItem(position).user, view) }
        // Uses the current comment, which is null until it loads on the id-only path.
        headerView.findViewById<ImageView>(R.id.iv_head).setOnClickListener { PopupUtils.showUserInfo(comment?.user, it) }
        recycler.adapter = adapter
        showComment()
        iv_comment.setOnClickListener { addComment() }
    }

    override fun initData() {
        super.initData()
        getReplies()
    }

    private fun showComment() {
        comment?.let { bind(headerView, it.user, it.createtime, it.content, it.phone_type) }
    }

    private fun bind(view: View, user: User?, createtime: String?, content: String?, phoneType: String?) {
        ImgLoadUtil.loadHead(view.findViewById(R.id.iv_head), user?.head)
        UserIconHelper.addIcon(view.findViewById<TagTextView>(R.id.tv_name), user)
        view.findViewById<TextView>(R.id.tv_date).text = UnitUtil.time(createtime)
        view.findViewById<TextView>(R.id.tv_content).text = content
        view.findViewById<TextView>(R.id.tv_phone_type).apply {
            text = phoneType
            visibility = if (TextUtils.isEmpty(phoneType)) View.GONE else View.VISIBLE
        }
    }

    private fun addComment() {
        // Login is checked before the text, so a logged-out user is sent to log in even when the
        // box is empty.
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        val content = et_comment.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        showProgress()
        // The reply targets commentId and the comment author's uId, and missing ids are sent as
        // empty strings.
        val params = hashMapOf<String, Any>("uid" to UserMgr.getUid(), "app_id" to (appId ?: ""),
            "phone_type" to PhoneUtil.getPhoneType(), "content" to content,
            "reply_id" to (commentId ?: ""), "reply_uid" to (uId ?: ""))
        getApiService().commentGame(params)
            .compose(IoMainScheduler())
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    dismissProgress()
                    QMUIKeyboardHelper.hideKeyboard(et_comment)
                    et_comment.setText(null)
                    ToastUtil.show("发布成功")
                    // Reloads from page 1, replacing the list rather than appending to the pages
                    // already shown.
                    pageNum = 1
                    getReplies()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    private fun getReplies() {
        val params = hashMapOf<String, Any>("uid" to UserMgr.getUid(), "comment_id" to (commentId ?: ""),
            "page" to pageNum.toString(), "pageSize" to "20")
        getApiService().getGameCommentReplay(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<Comment>() {
                override fun success(t: Comment) {
                    comment = t
                    showComment()
                    // A null reply list counts as empty, so page 1 clears the list and load-more
                    // turns off.
                    val list = t.replys ?: mutableListOf()
                    if (pageNum == 1) adapter.setNewInstance(list) else adapter.addData(list)
                    // A full page suggests more: 20 replies keep load-more on, 7 turn it off. A
                    // total that is an exact multiple of 20 costs one extra empty request before
                    // it turns off.
                    refresh_layout.setEnableLoadMore(list.size >= 20)
                    // Both finish calls run whichever gesture started the load, so neither
                    // indicator is left spinning.
                    refresh_layout.finishRefresh()
                    refresh_layout.finishLoadMore()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    refresh_layout.finishRefresh(false)
                    refresh_layout.finishLoadMore(false)
                    // Undo the increment so the next load-more retries the same page; page 1 is
                    // never stepped below 1.
                    if (pageNum > 1) pageNum--
                }
            })
    }
}
