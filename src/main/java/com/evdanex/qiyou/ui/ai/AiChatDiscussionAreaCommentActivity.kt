/*
 * Shows one discussion comment with its replies. The comment from the intent is drawn as a fixed
 * header above a paged list of replies, and a text box posts a new reply to that comment. initView
 * reads the extras and wires refresh, paging and the send button, then initData loads the first
 * page. getMessageCommentReplay is the single loader: pageNum decides whether the results replace
 * the list or extend it, and refresh, load-more and a successful post all go through it.
 */
package com.evdanex.qiyou.ui.ai

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.ext.apiService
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

class AiChatDiscussionAreaCommentActivity : BaseCompatActivity() {
    private var adapter: AiChatDiscussionAreaCommentAdapter? = null
    private var headerView: View? = null
    /**
     * When this is 1, the next load replaces the list, and any higher value makes it append. It is
     * raised before a load-more and lowered again if that load fails.
     */
    private var pageNum = 1

    private var comment: AiChatDiscussionAreaComment? = null
    /**
     * Sent as comment_id when loading replies and as reply_id when posting.
     */
    private var commentId: String? = null
    /**
     * Sent as reply_uid when posting, so a new reply is addressed to the comment's author.
     */
    private var uId: String? = null
    private var botsCustomerInfo: BotsCustomerInfo? = null

    companion object {
        /**
         * Both objects go in as Serializable extras, and initView reads them back by the same
         * keys.
         */
        fun start(context: Context, botsCustomerInfo: BotsCustomerInfo, comment: AiChatDiscussionAreaComment) {
            context.startActivity(Intent(context, AiChatDiscussionAreaCommentActivity::class.java).apply {
                putExtra("botsCustomerInfo", botsCustomerInfo)
                putExtra("comment", comment)
            })
        }
    }

    override fun getRes(): Int {
        return R.layout.activity_ai_chat_discussion_area_comment_details
    }


    override fun initView() {
        // as? gives null instead of throwing when an extra is missing or of another type; the
        // header then shows empty fields.
        comment = intent.getSerializableExtra("comment") as? AiChatDiscussionAreaComment
        botsCustomerInfo = intent.getSerializableExtra("botsCustomerInfo") as? BotsCustomerInfo
        // A "commentId" string extra takes precedence over the comment's own id. start never sets
        // that extra, so screens opened through it use comment.id.
        commentId = intent.getStringExtra("commentId") ?: comment?.id
        uId = intent.getStringExtra("uId") ?: comment?.uid

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_page_title)?.text = "讨论区"

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getMessageCommentReplay()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number moves ahead before the load. The error path moves it back so the
                // same page can be tried again.
                pageNum++
                getMessageCommentReplay()
            }
        })


        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before initHeader runs, because initHeader adds the header to it
        // through adapter?.
        adapter = AiChatDiscussionAreaCommentAdapter().apply {
            addChildClickViewIds(com.youka1.cc.R.id.iv_head)
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    com.youka1.cc.R.id.iv_head -> {
                        PopupUtils.showUserInfo(item.user, view)
                    }
                }
            }
        }
        initHeader()
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter

        findViewById<QMUIButton>(R.id.bt_send)?.setOnClickListener {
            addComment()
        }
    }

    private fun initHeader() {
        // The view is inflated without a parent; addHeaderView attaches it to the adapter's header
        // area.
        headerView = View.inflate(this, R.layout.header_ai_chat_discussion_area_comment_details, null)
        adapter?.addHeaderView(headerView!!)
        showOriginComment()
    }

    private fun showOriginComment() {
        headerView?.let {
            val ivHead = it.findViewById<RoundImageView>(R.id.iv_head)
            ivHead.setOnClickListener { view ->
                PopupUtils.showUserInfo(comment?.user, view)
            }
            ImgLoadUtil.loadHead(ivHead, comment?.user?.head)
            UserIconHelper.addIcon(it.findViewById<TagTextView>(R.id.tv_name), comment?.user)
            it.findViewById<TextView>(R.id.tv_date).text = UnitUtil.time(comment?.createtime)
            it.findViewById<TextView>(R.id.tv_content).text = comment?.content
            val tvPhoneType = it.findViewById<TextView>(R.id.tv_phone_type)
            tvPhoneType.text = comment?.phone_type
            if (TextUtils.isEmpty(comment?.phone_type)) {
                tvPhoneType.visibility = View.GONE
            } else {
                tvPhoneType.visibility = View.VISIBLE
            }
        }
    }

    private fun addComment() {
        // A logged-out user gets the login dialog, and the input is not read.
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }

        // trim makes whitespace-only input count as empty.
        val content = findViewById<AppCompatEditText>(R.id.et_comment)?.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("还没输入内容呢")
            return
        }

        // Both the success path and the error path dismiss this progress indicator.
        showProgress()

        val param = HashMap<String, Any?>()
        param["uid"] = UserMgr.getUid()
        // Missing bot info is sent as an empty bot_id rather than omitted.
        param["bot_id"] = botsCustomerInfo?.id ?: ""
        param["phone_type"] = PhoneUtil.getPhoneType()
        param["content"] = content
        // A new reply always targets the opened comment and its author, never a reply in the list.
        param["reply_id"] = commentId
        param["reply_uid"] = uId

        // Errors pass through RetryWithDelay(2, 300) before reaching the observer, so error() runs
        // only after that helper stops retrying.
        apiService.commentAiChatDiscussionArea(param).compose(IoMainScheduler()).retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    QMUIKeyboardHelper.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_comment))
                    findViewById<AppCompatEditText>(R.id.et_comment)?.setText(null)

                    ToastUtil.show("发布成功")
                    dismissProgress()
                    // Reloads replies from page 1 so the new one appears at the top.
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
        getMessageCommentReplay()
    }

    private fun getMessageCommentReplay() {
        // The server pages by cursor: "0" starts from the beginning, and later loads send the id
        // of the last loaded reply. If 20 replies end with id "88", the next load-more sends
        // last_id "88". pageNum only chooses between replacing the list and appending to it.
        val lastId = if (adapter?.data.isNullOrEmpty() || pageNum == 1) "0" else {
            adapter!!.data.last().id
        }

        val param = HashMap<String, Any?>()
        param["uid"] = UserMgr.getUid()
        param["comment_id"] = commentId
        param["last_id"] = lastId
        // This limit of 20 matches the t.size >= 20 check that turns load-more on.
        param["limit"] = "20"
        apiService.getAiChatDiscussionAreaCommentReplay(param).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<AiChatDiscussionAreaComment>>() {
                override fun success(t: MutableList<AiChatDiscussionAreaComment>) {
                    // Redrawing from the stored comment refills the header on each successful
                    // load.
                    showOriginComment()
                    // On page 1, setNewInstance replaces the list, which also clears older replies
                    // after a post or a refresh. Later pages are appended.
                    if (pageNum == 1) adapter?.setNewInstance(t) else adapter?.addData(t)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    // A full page means more replies may follow
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(t.size >= 20)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // A failed refresh turns load-more off until a load succeeds; a failed
                    // load-more leaves it on, so the same page can be asked for again.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // Undoes the increment made in onLoadMore; for example, a failed page 3 brings
                    // pageNum back to 2.
                    if (pageNum > 1) pageNum--
                }
            })

    }

}
