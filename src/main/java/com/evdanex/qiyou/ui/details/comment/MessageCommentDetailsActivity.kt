/*
 * Shows one comment in a list header above its paged replies, and lets a logged-in user post a
 * reply to that comment. Callers pass either the full Shaky and Comment objects or bare ids, and
 * initView resolves activeId, commentId and uId from whichever extras are present. Each successful
 * reply fetch replaces the stored comment and redraws the header from it. pageNum is shared by the
 * refresh, load-more and post-reply paths. The fetch reads pageNum, and a failed load-more rolls
 * it back.
 */
package com.evdanex.qiyou.ui.details.comment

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
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.Shaky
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
import com.evdanex.qiyou.widget.RoundImageView
import com.evdanex.qiyou.widget.text.view.TagTextView

class MessageCommentDetailsActivity : BaseCompatActivity() {
    companion object {
        /**
         * Passing the whole comment lets initData show its embedded replies without a request.
         */
        fun start(context: Context, shaky: Shaky, comment: Comment) {
            val intent = Intent(context, MessageCommentDetailsActivity::class.java).apply {
                putExtra("shaky", shaky)
                putExtra("comment", comment)
            }
            context.startActivity(intent)
        }

        /**
         * With no comment extra, initData fetches page 1, which fills both the header and the
         * reply list.
         */
        fun start(context: Context, activeId: String?, commentId: String?, uId: String?) {
            val intent = Intent(context, MessageCommentDetailsActivity::class.java).apply {
                putExtra("activeId", activeId)
                putExtra("commentId", commentId)
                putExtra("uId", uId)
            }
            context.startActivity(intent)
        }
    }


    private var headerView: View? = null
    private var adapter: MessageCommentReplyAdapter? = null
    private var activeId: String? = null
    private var commentId: String? = null
    private var uId: String? = null
    /**
     * This is the 1-based page sent as "page". Refresh and a successful post reset it to 1, and
     * load-more increments it before fetching.
     */
    private var pageNum: Int = 1
    private var mShaky: Shaky? = null
    private var comment: Comment? = null
    override fun getRes(): Int = R.layout.activity_message_comment_details

    override fun initView() {
        comment = intent.getSerializableExtra("comment") as? Comment
        mShaky = intent.getSerializableExtra("shaky") as? Shaky
        // String extras take priority and the object fields are fallbacks, so each id stays null
        // only when neither source supplies it.
        activeId = intent.getStringExtra("activeId") ?: mShaky?.id
        commentId = intent.getStringExtra("commentId") ?: comment?.id
        uId = intent.getStringExtra("uId") ?: comment?.uid
        findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title)?.text = "评论详细"

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getMessageCommentReplay()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                getMessageCommentReplay()
            }
        })
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Tapping a reply's avatar shows that reply's user. The header avatar is wired separately
        // in showOriginComment.
        adapter = MessageCommentReplyAdapter().apply {
            addChildClickViewIds(com.youka1.cc.R.id.iv_head)
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    com.youka1.cc.R.id.iv_head -> PopupUtils.showUserInfo(item.user, view)
                }
            }
        }
        // This must run after the adapter exists, because the header is added to it, and after
        // comment is read from the intent, because the header is drawn from it.
        initHeader()
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
        findViewById<ImageView>(R.id.iv_comment)?.setOnClickListener { addComment() }
    }


    private fun initHeader() {
        headerView = View.inflate(this, R.layout.header_message_comment_details, null)
        // headerView was assigned on the line above, so the non-null assertion holds here.
        adapter?.addHeaderView(headerView!!)
        showOriginComment()
    }

    /**
     * This is called at start and again after every fetch, so every field tolerates a null
     * comment. The phone-type line is hidden when it is empty.
     */
    private fun showOriginComment() {
        headerView?.apply {
            findViewById<RoundImageView>(R.id.iv_head).setOnClickListener { PopupUtils.showUserInfo(comment?.user, it) }
            ImgLoadUtil.loadHead(findViewById(R.id.iv_head), comment?.user?.head)
            UserIconHelper.addIcon(findViewById<TagTextView>(R.id.tv_name), comment?.user)
            findViewById<TextView>(R.id.tv_date).text = UnitUtil.time(comment?.createtime)
            findViewById<TextView>(R.id.tv_content).text = comment?.content
            findViewById<TextView>(R.id.tv_phone_type).text = comment?.phone_type
            if (TextUtils.isEmpty(comment?.phone_type)) {
                findViewById<TextView>(R.id.tv_phone_type).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_phone_type).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The reply always targets the comment in the header, through reply_id and reply_uid, never an
     * individual reply. Posting needs a login and non-blank text.
     */
    private fun addComment() {
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        // If the field is missing, the null text becomes the string "null" and is posted as
        // content.
        val content = findViewById<AppCompatEditText?>(R.id.et_comment)?.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        showProgress()
        val params = hashMapOf<String, Any?>()
        params["uid"] = UserMgr.getUid()
        params["active_id"] = this.activeId
        params["phone_type"] = PhoneUtil.getPhoneType()
        params["content"] = content
        params["reply_id"] = this.commentId
        params["reply_uid"] = this.uId
        getApiService().commentActive(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    QMUIKeyboardHelper.hideKeyboard(findViewById<AppCompatEditText?>(R.id.et_comment))
                    findViewById<AppCompatEditText?>(R.id.et_comment)?.setText(null)
                    ToastUtil.show("发布成功")
                    // Clearing the field first stops the same text from being posted twice.
                    dismissProgress()
                    // Reloads replies from page 1 so the new reply can appear.
                    pageNum = 1
                    getMessageCommentReplay()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    override fun initData() {
        super.initData()
        // A passed-in comment's own replys are shown as they are, and only the id-only path needs
        // the network for its first page.
        if (comment == null) {
            getMessageCommentReplay()
        }
        comment?.replys?.let {
            adapter?.setNewInstance(it)
        }
    }


    /**
     * Requests page pageNum with 20 replies per page. The response is the comment itself with that
     * page in replys, which is why the header is refreshed too.
     */
    private fun getMessageCommentReplay() {
        val params = hashMapOf<String, String?>()
        params["uid"] = UserMgr.getUid()
        params["comment_id"] = this.commentId
        params["page"] = pageNum.toString()
        params["pageSize"] = "20"
        getApiService().getActiveCommentReplay(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<Comment>() {
                override fun success(t: Comment) {
                    comment = t
                    showOriginComment()
                    val list = t.replys
                    // Page 1 replaces the list, so refresh and post show the newest state. Later
                    // pages append.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(list)
                    } else {
                        adapter?.addData(list)
                    }
                    // A full page means more replies may follow
                    if (list.size >= 20) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    }
                    // Both finish calls are made because the same handler serves refresh and
                    // load-more, and only one of them is in progress.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // A failed later page keeps load-more enabled so the user can retry, while a
                    // failed first page disables it.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // This undoes the increment from onLoadMore. For example, if page 3 fails,
                    // pageNum goes back to 2, so the next load-more asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum -= 1
                    }
                }
            })
    }

}
