/*
 * Shows a bot's discussion area: a header with the bot's avatar, name and short description sits
 * above a paged list of comments, and a text box at the bottom posts new comments. The header and
 * list are joined in a QMUI nested scroll layout so they scroll as one surface. Every load goes
 * through getMessageComment, which sends the last shown comment's id as a cursor. It uses the
 * shared pageNum to decide whether to replace or append the results. Loads are triggered by
 * initData, onResume, the load-more listener, the empty view's retry and a successful post, and
 * each one except load-more first sets pageNum to 1.
 */
package com.evdanex.qiyou.ui.ai

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.PhoneUtil
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import java.util.HashMap

/**
 * AI陪伴聊天详情-贴子
 */
class AiChatDiscussionAreaActivity : BaseCompatActivity() {
    private var botsCustomerInfo: BotsCustomerInfo? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTopDelegateLayout: QMUIContinuousNestedTopDelegateLayout? = null
    private var mAdapter: AiChatDiscussionAreaAdapter? = null

    override fun getRes(): Int {
        return R.layout.activity_ai_chat_discussion_area
    }

    override fun initView() {
        // The safe cast leaves this null if the extra is missing or of another type. The header
        // then stays empty, taps on comments open nothing, and requests send an empty bot_id.
        botsCustomerInfo = intent.getSerializableExtra("botsCustomerInfo") as? BotsCustomerInfo

        findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title).text = "讨论区"
        findViewById<TextView>(R.id.tv_right).apply {
            text = "AI教程"
            setTextColor(ContextCompat.getColor(this@AiChatDiscussionAreaActivity, R.color.color_46))
            setOnClickListener {
                startActivity(Intent(context, AiChatTutorialActivity::class.java))
            }
        }

        // The header and footer go into the top area and the RecyclerView into the bottom area.
        // The two QMUI behaviors then scroll the header out of view before the list scrolls.
        mTopDelegateLayout = QMUIContinuousNestedTopDelegateLayout(this@AiChatDiscussionAreaActivity)
        mTopDelegateLayout!!.setHeaderView(headerView)
        mTopDelegateLayout!!.setFooterView(footerView)
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setTopAreaView(
            mTopDelegateLayout, CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT
            ).apply { behavior = QMUIContinuousNestedTopAreaBehavior(this@AiChatDiscussionAreaActivity) }
        )
        mRecyclerView = QMUIContinuousNestedBottomRecyclerView(this@AiChatDiscussionAreaActivity)
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setBottomAreaView(
            mRecyclerView, CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT
            ).apply { behavior = QMUIContinuousNestedBottomAreaBehavior() }
        )
        // Overridden so that items created without layout params fill the width and wrap their
        // height.
        mRecyclerView!!.layoutManager = object : LinearLayoutManager(this) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        }
        // The popup anchor and user come from the adapter, and a null user shows no popup.
        mAdapter = AiChatDiscussionAreaAdapter { popupWidget, user ->
            if (user != null) {
                PopupUtils.showUserInfo(user, popupWidget)
            }
        }
        // pageNum is raised before the request. The cursor is still the last item's id, so a
        // pageNum above 1 only means the results are appended.
        mAdapter!!.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            getMessageComment()
        }
        // Load-more starts in its ended state; success turns it back on once a full page arrives.
        mAdapter!!.loadMoreModule.loadMoreEnd(false)
        mAdapter!!.loadMoreModule.isAutoLoadMore = true
        mAdapter!!.addChildClickViewIds(
            com.youka1.cc.R.id.iv_head, R.id.iv_head_replay, R.id.tv_reply_count
        )
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter!!.getItem(position)
            when (view.id) {
                com.youka1.cc.R.id.iv_head -> {
                    PopupUtils.showUserInfo(item.user, view)
                }

                // Shows the user of the first entry in the comment's replies.
                R.id.iv_head_replay -> {
                    val replyItem = item.replies[0]
                    PopupUtils.showUserInfo(replyItem.user, view)
                }

                // Both this and a plain item tap open the comment thread, but only when the bot
                // info was received.
                R.id.tv_reply_count -> {
                    if (botsCustomerInfo != null) {
                        AiChatDiscussionAreaCommentActivity.start(mAdapter!!.context, botsCustomerInfo!!, item)
                    }
                }
            }
        }
        mAdapter!!.setOnItemClickListener { _, _, position ->
            val item = mAdapter!!.getItem(position)
            if (botsCustomerInfo != null) {
                AiChatDiscussionAreaCommentActivity.start(mAdapter!!.context, botsCustomerInfo!!, item)
            }
        }
        mRecyclerView!!.adapter = mAdapter
        // The no-data view is given a fixed 300dp height so it shows below the header rather than
        // filling the screen.
        mAdapter!!.setEmptyView(EmptyView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 300f)
            )
        }.setNoData())

        // Retrying from the page-level empty view reloads from the first page.
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            pageNum = 1
            getMessageComment()
        }
        findViewById<QMUIButton>(R.id.bt_send)?.setOnClickListener {
            addComment()
        }
    }

    /**
     * Fills the header only when bot info exists, then loads the first page. onResume also loads
     * it, so the first page can be requested twice at startup.
     */
    override fun initData() {
        super.initData()
        if (botsCustomerInfo != null) {
            showContent()
        }
        pageNum = 1
        getMessageComment()
    }

    /**
     * Created lazily on first use, which is setHeaderView in initView. showContent therefore fills
     * the same instance that was placed in the layout.
     */
    private val headerView by lazy {
        View.inflate(this, R.layout.header_ai_chat_discussion_area, null)
    }

    private val footerView by lazy {
        View.inflate(this, R.layout.footer_ai_chat_discussion_area, null)
    }

    private fun showContent() {
        ImgLoadUtil.loadHead(
            headerView.findViewById<QMUIRadiusImageView2>(R.id.iv_head),
            botsCustomerInfo?.detail?.avatarUrl
        )
        headerView.findViewById<TextView>(R.id.tv_name).text = botsCustomerInfo?.detail?.name
        headerView.findViewById<TextView>(R.id.tv_desc).text = botsCustomerInfo?.detail?.shortDescription
    }

    /**
     * 1 means the next result replaces the list and anything greater means it is appended. error
     * lowers the value after a failed load-more.
     */
    private var pageNum = 1

    /**
     * Reloading on every resume refreshes the list after returning from a comment thread or from
     * login.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        getMessageComment()
    }

    /**
     * isScroll is passed only after posting a comment. It forces a first-page reload and scrolls
     * the list to the top once the load succeeds.
     */
    private fun getMessageComment(isScroll: Boolean = false) {
        if (isScroll) {
            pageNum = 1
        }

        val data = mAdapter?.data
        // Example: on pageNum 1, or with an empty list, last_id is "0"; on pageNum 2 with 20
        // loaded items, it is the id of the 20th item.
        val id: String = if (data.isNullOrEmpty() || pageNum == 1) {
            "0"
        } else {
            data.last().id
        }

        val map = HashMap<String, String>()
        map["uid"] = UserMgr.getUid()
        map["bot_id"] = botsCustomerInfo?.id ?: ""
        map["last_id"] = id
        map["limit"] = "20"
        getApiService().getAiChatDiscussionAreaComment(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<AiChatDiscussionAreaComment>>() {
                override fun success(data: List<AiChatDiscussionAreaComment>) {
                    if (pageNum == 1) {
                        mAdapter?.setNewInstance(data.toMutableList())
                    } else {
                        mAdapter?.addData(data)
                    }
                    // 20 matches the limit sent. Exactly 20 results keeps load-more on and ends
                    // its loading state, while 7 results turns it off because no further page is
                    // expected.
                    if (data.size >= 20) {
                        mAdapter?.loadMoreModule?.isEnableLoadMore = true
                        mAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        mAdapter?.loadMoreModule?.isEnableLoadMore = false
                    }
                    if (isScroll) {
                        findViewById<QMUIContinuousNestedScrollLayout>(
                            R.id.coordinator
                        )?.scrollBottomViewToTop()
                    }
                    // The page-level empty view is hidden half a second after any successful load,
                    // whatever the result count.
                    findViewById<EmptyView>(R.id.empty_view)?.postDelayed({
                        findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }, 500)
                }

                // A failed first page switches the page-level empty view to its failure state. A
                // failed later page lowers pageNum, so from 3 it drops to 2 and the next load-more
                // asks again with pageNum 3.
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    mAdapter?.loadMoreModule?.loadMoreFail()
                    if (pageNum == 1) {
                        findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                    if (pageNum > 1) {
                        pageNum--
                    }
                }
            })
    }

    private fun addComment() {
        // Users who are not logged in get the login prompt and nothing is sent.
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        // Trimming makes input of only whitespace count as empty.
        val s = findViewById<AppCompatEditText>(R.id.et_comment)?.text.toString().trim()
        if (TextUtils.isEmpty(s)) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        // The progress indicator is dismissed in both success and error, so every exit from the
        // request closes it.
        showProgress()
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap["uid"] = UserMgr.getUid()
        hashMap["bot_id"] = botsCustomerInfo?.id ?: ""
        hashMap["phone_type"] = PhoneUtil.getPhoneType()
        hashMap["content"] = s
        getApiService().commentAiChatDiscussionArea(hashMap)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(data: NULL) {
                    // Clears the box and hides the keyboard before reloading, so the list top is
                    // visible when the scroll runs.
                    findViewById<AppCompatEditText>(R.id.et_comment)?.setText(null)
                    QMUIKeyboardHelper.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_comment))
                    ToastUtil.show("发布成功")
                    getMessageComment(true)
                    dismissProgress()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    companion object {
        /**
         * Passes the bot info under the key that initView reads back.
         */
        fun start(context: Context?, botsCustomerInfo: BotsCustomerInfo) {
            val intent = Intent(context, AiChatDiscussionAreaActivity::class.java)
            intent.putExtra("botsCustomerInfo", botsCustomerInfo)
            context?.startActivity(intent)
        }
    }
}
