/*
 * Shows one comment on a capture as a list header, lists its replies below it in pages, and lets a
 * logged-in user post a reply to that comment. It is opened through one of two start functions:
 * one passes the full Comment and CaptureInfo, the other passes only ids. initView reads the
 * extras and builds the list and the header, and initData then either shows the replies carried
 * inside the passed Comment or fetches page 1. pageNum is shared by the refresh listener, the
 * posting callback and getMessageCommentReplay. Each successful fetch replaces comment and redraws
 * the header.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.details.comment.MessageCommentReplyAdapter
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.PhoneUtil
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserIconHelper
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.RoundImageView
import com.evdanex.qiyou.widget.text.view.TagTextView

class CaptureCommentDetailsActivity : BaseCompatActivity() {
    private var mCaptureInfo: CaptureInfo? = null
    /**
     * The comment shown in the header. It starts as the passed extra, or null when only ids were
     * passed, and is replaced by every successful reply fetch.
     */
    private var comment: Comment? = null
    /**
     * One-based page of replies last requested. The refresh listener, load-more and a successful
     * post change it before fetching, and a failed load-more steps it back.
     */
    private var pageNum = 1
    private var captureId: String? = null
    private var commentId: String? = null
    private var uId: String? = null
    private var headerView: View? = null

    override fun getRes(): Int {
        return R.layout.activity_message_comment_details
    }

    override fun initView() {
        comment = intent.getSerializableExtra("comment") as? Comment
        mCaptureInfo = intent.getSerializableExtra("captureInfo") as? CaptureInfo
        // An explicit id extra wins. Otherwise the id is taken from the passed objects, so both
        // start functions end up filling these fields.
        captureId = intent.getStringExtra("captureId") ?: mCaptureInfo?.id
        commentId = intent.getStringExtra("commentId") ?: comment?.id
        uId = intent.getStringExtra("uId") ?: comment?.uid
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title)?.text = "评论详细"
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                pageNum = 1
                getMessageCommentReplay()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                pageNum += 1
                getMessageCommentReplay()
            }

        })

        findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = MessageCommentReplyAdapter()
        // Tapping the avatar inside a reply row opens the user popup for that reply's user, not
        // for the header comment's user.
        adapter.addChildClickViewIds(com.youka1.cc.R.id.iv_head)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                com.youka1.cc.R.id.iv_head -> {
                    PopupUtils.showUserInfo(item.user, view)
                }

            }
        }
        // The field must be set before initHeader, because initHeader adds the header through
        // adapter?. and would silently add nothing while it is null.
        this.adapter = adapter
        initHeader()
        findViewById<RecyclerView>(R.id.recycler)?.adapter = this.adapter

        findViewById<ImageView>(R.id.iv_comment)?.setOnClickListener {
            addComment()
        }
    }

    private var adapter: MessageCommentReplyAdapter? = null

    private fun initHeader() {
        headerView = View.inflate(this, R.layout.header_message_comment_details, null)
        adapter?.addHeaderView(headerView!!)
        showOriginComment()
    }

    /**
     * Runs once at startup and again after every fetch. When the activity was started with ids
     * only, it first draws from a null comment and is filled in when the response arrives.
     */
    private fun showOriginComment() {
        if (headerView == null) return
        // The listener reads comment when tapped, so it always uses the latest fetched comment
        // rather than the one present when it was set.
        headerView?.findViewById<RoundImageView>(R.id.iv_head)?.setOnClickListener {
            PopupUtils.showUserInfo(comment?.user, it)
        }
        ImgLoadUtil.loadHead(headerView?.findViewById(R.id.iv_head), comment?.user?.head)
        UserIconHelper.addIcon(headerView!!.findViewById<TagTextView>(R.id.tv_name), comment?.user)
        headerView?.findViewById<TextView>(R.id.tv_date)?.text = UnitUtil.time(comment?.createtime)
        headerView?.findViewById<TextView>(R.id.tv_content)?.text = comment?.content
        headerView?.findViewById<TextView>(R.id.tv_phone_type)?.text = comment?.phone_type
        // The phone type row is hidden when the value is null or empty, so the header does not
        // show a blank line.
        if (TextUtils.isEmpty(comment?.phone_type)) {
            headerView?.findViewById<TextView>(R.id.tv_phone_type)?.visibility = View.GONE
        } else {
            headerView?.findViewById<TextView>(R.id.tv_phone_type)?.visibility = View.VISIBLE
        }
    }

    private fun addComment() {
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        // The text is trimmed, so input made only of whitespace counts as empty and is rejected
        // before any request is made.
        val text = findViewById<AppCompatEditText>(R.id.et_comment)?.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        showProgress()
        // reply_id and reply_uid aim the post at the header comment and its author, and rid ties
        // it to the capture.
        val hashMap = HashMap<String, Any?>()
        hashMap["uid"] = UserMgr.getUid()
        hashMap["rid"] = captureId
        hashMap["phone_type"] = PhoneUtil.getPhoneType()
        hashMap["content"] = text
        hashMap["reply_id"] = commentId
        hashMap["reply_uid"] = uId
        apiService.commentCapture(hashMap)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object :
                ResultObserver<NULL>() {
                override fun success(data: NULL) {
                    QMUIKeyboardHelper.hideKeyboard(findViewById(R.id.et_comment))
                    findViewById<AppCompatEditText>(R.id.et_comment)?.setText(null)
                    ToastUtil.show("发布成功")
                    dismissProgress()
                    // Reloads replies from page 1 so the newly posted one appears; the input is
                    // cleared only after the server accepts it.
                    pageNum = 1
                    getMessageCommentReplay()
                }

                // On failure the input is left untouched, so the user can send the same text
                // again.
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    /**
     * If a Comment was passed, its embedded replies are shown without a request, and only a
     * pull-to-refresh fetches from the server. Without one, page 1 is fetched at once.
     */
    override fun initData() {
        super.initData()
        if (comment == null) getMessageCommentReplay()
        comment?.replys?.let { adapter?.setNewInstance(it) }
    }


    /**
     * Asks for pageSize 20 with the current pageNum. The response carries the comment itself along
     * with that page of its replies.
     */
    private fun getMessageCommentReplay() {
        val hashMap = HashMap<String, String?>()
        hashMap["uid"] = UserMgr.getUid()
        hashMap["comment_id"] = commentId
        hashMap["page"] = pageNum.toString()
        hashMap["pageSize"] = "20"
        apiService.getCaptureCommentReplay(hashMap)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object :
                ResultObserver<Comment>() {
                override fun success(data: Comment) {
                    // Every page's response, not only page 1, overwrites comment, so the header
                    // follows the server's latest copy.
                    comment = data
                    showOriginComment()
                    val replys = data.replys

                    // Page 1 replaces the whole list, while later pages append. A refresh
                    // therefore drops replies that were loaded earlier.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(replys)
                    } else {
                        adapter?.addData(replys)
                    }
                    // A full page suggests more may follow. For example, 20 replies on page 1 turn
                    // load-more on and 7 turn it off. With exactly 40 replies, page 2 also returns
                    // 20, and the empty page 3 is what finally turns it off.
                    if (replys.size >= 20) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(
                            true
                        )
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(
                            false
                        )
                    }
                    // Both finish calls run whichever action started the request, which ends the
                    // refresh or load-more animation that is active.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // A failed refresh turns load-more off until a load succeeds; a failed
                    // load-more leaves it on, so the same page can be asked for again.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // Undoes the increment from onLoadMore. If loading page 3 fails, pageNum
                    // returns to 2, and the next load-more asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum -= 1
                    }
                }
            })
    }

    companion object {
        /**
         * The ids are not put in the intent. initView derives them from the comment and capture
         * objects.
         */
        fun start(context: Context, captureInfo: CaptureInfo, comment: Comment) {
            val intent = Intent(context, CaptureCommentDetailsActivity::class.java)
            intent.putExtra("captureInfo", captureInfo)
            intent.putExtra("comment", comment)
            context.startActivity(intent)
        }

        /**
         * Only ids are sent, and any of them may be null. The header stays unfilled until the
         * first fetch returns.
         */
        fun start(context: Context, captureId: String?, commentId: String?, uId: String?) {
            val intent = Intent(context, CaptureCommentDetailsActivity::class.java)
            intent.putExtra("captureId", captureId)
            intent.putExtra("commentId", commentId)
            intent.putExtra("uId", uId)
            context.startActivity(intent)
        }
    }
}
