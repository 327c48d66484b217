/*
 * Shows one guide (a CaptureInfo) as a continuous nested scroll. The top area holds a header view,
 * a web view with the HTML body and a footer with sort tabs, and the bottom area is a RecyclerView
 * of paged comments. Details come from the intent's object or are fetched by id, and every request
 * uses mCaptureInfo's id first and falls back to mCaptureId. getCaptureDetails feeds showContent,
 * which fills the header, loads the HTML and chooses between the pay overlay and the scrollable
 * top area. Comment paging shares pageNum and order across onResume, the sort tabs, load-more and
 * posting, and paying or posting triggers a refetch.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedTopView
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopWebView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.details.comment.MessageCommentAdapter
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.PhoneUtil
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView


class CaptureDetailsActivity : BaseCompatActivity() {

    /**
     * Set from the intent or replaced by each successful details fetch; while it is null, opening
     * a comment thread does nothing.
     */
    private var mCaptureInfo: CaptureInfo? = null
    private var mCaptureId: String? = null
    private var mTopDelegateLayout: QMUIContinuousNestedTopDelegateLayout? = null
    private var mTopWebView: QMUIContinuousNestedTopWebView? = null
    private var mAdapter: MessageCommentAdapter? = null
    /**
     * Page of comments requested next; 1 means the reply replaces the list, and higher values
     * append to it.
     */
    private var pageNum = 1
    private var mRecyclerView: RecyclerView? = null
    /**
     * Sort key sent as "order"; the footer tabs switch it between "createtime" and "reply_count",
     * and updateTypeStatus colors the tabs from it.
     */
    private var order: String? = "createtime"

    /**
     * Inflated once on first use and reused by every showContent call, so repeated renders update
     * the same views.
     */
    private val headerView: View by lazy {
        View.inflate(this, R.layout.header_capture_details, null)
    }

    private val footerView: View by lazy {
        View.inflate(this, R.layout.footer_message_details, null)
    }

    override fun getRes(): Int {
        return R.layout.activity_capture_details
    }

    /**
     * Reads the intent extras, builds the nested scroll structure in code and wires every
     * listener; it loads no data itself.
     */
    override fun initView() {
        // The as? cast means a missing extra leaves mCaptureInfo null, and the screen then depends
        // on captureId alone.
        mCaptureInfo = intent?.getSerializableExtra("captureInfo") as? CaptureInfo
        mCaptureId = intent?.getStringExtra("captureId")
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_page_title)?.text = "攻略详情"

        mTopDelegateLayout = QMUIContinuousNestedTopDelegateLayout(this)
        mTopWebView = QMUIContinuousNestedTopWebView(this)
        mTopDelegateLayout?.setHeaderView(headerView)
        mTopDelegateLayout?.setFooterView(footerView)
        // Switching the sort order restarts at page 1, so the reply replaces the list instead of
        // being appended to it.
        footerView.findViewById<TextView>(R.id.tv_last).setOnClickListener {
            order = "createtime"
            updateTypeStatus()
            pageNum = 1
            getMessageComment(false)
        }
        footerView.findViewById<TextView>(R.id.tv_hot).setOnClickListener {
            order = "reply_count"
            updateTypeStatus()
            pageNum = 1
            getMessageComment(false)
        }
        // The web view is the scrollable core of the top area, placed between the header and the
        // footer.
        mTopDelegateLayout?.setDelegateView(mTopWebView as IQMUIContinuousNestedTopView)
        // These params carry no behavior; showContent re-attaches the top area with
        // QMUIContinuousNestedTopAreaBehavior only when the content is not behind the pay gate.
        val topLp =
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setTopAreaView(
            mTopDelegateLayout!!,
            topLp
        )

        // Bottom half of the nested scroll, which holds the comment list under the top area.
        mRecyclerView = QMUIContinuousNestedBottomRecyclerView(this)
        val lp =
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        lp.behavior = QMUIContinuousNestedBottomAreaBehavior()
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setBottomAreaView(
            mRecyclerView!!,
            lp
        )
        // Default item params are full width and wrap height, so item views that arrive without
        // layout params still span the list.
        mRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        // The constructor callback opens a user popup only when the adapter passes a non-null
        // user.
        mAdapter = MessageCommentAdapter { view, user ->
            user?.let {
                PopupUtils.showUserInfo(it, view)
            }
        }
        // Load-more advances pageNum before fetching, and getMessageComment rolls it back if that
        // page fails.
        mAdapter?.loadMoreModule?.run {
            setOnLoadMoreListener {
                pageNum++
                getMessageComment()
            }
            // Starts with no further pages; the first comment response decides whether load-more
            // is enabled.
            loadMoreEnd(false)
            isAutoLoadMore = true
        }

        mAdapter?.addChildClickViewIds(com.youka1.cc.R.id.iv_head, R.id.iv_head_replay, R.id.tv_reply_count)
        // Child clicks are routed by view id: the avatars open a user popup and the reply count
        // opens the comment thread.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val comment = adapter.getItem(position) as Comment
            when (view.id) {
                com.youka1.cc.R.id.iv_head -> {
                    PopupUtils.showUserInfo(comment.user, view)
                }
                R.id.iv_head_replay -> {
                    // Assumes the row has at least one reply whenever this view can be clicked.
                    PopupUtils.showUserInfo(comment.replys[0].user, view)
                }
                R.id.tv_reply_count -> {
                    // Opening the thread needs the parent guide, so nothing happens until the
                    // details are known.
                    mCaptureInfo?.let {
                        CaptureCommentDetailsActivity.start(
                            mAdapter?.context!!,
                            it,
                            comment
                        )
                    }
                }
            }
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val comment = adapter.getItem(position) as Comment
            mCaptureInfo?.let { CaptureCommentDetailsActivity.start(mAdapter?.context!!, it, comment) }
        }
        mRecyclerView?.adapter = mAdapter
        // Shown in place of the comments when the list is empty, fixed at 300dp tall.
        mAdapter?.setEmptyView(
            EmptyView(this).apply {
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(context, 300f))
            }.setNoData()
        )

        initWebView()

        // The app card links to the game page, using an empty id when the app has none.
        headerView.findViewById<QMUIConstraintLayout>(R.id.layout_app).setOnClickListener {
            mCaptureInfo?.app?.let { app ->
                JumpUtils.jumpToGameDetailsPage(this, app.id ?: "")
            }
        }
        // After a failed load the empty view offers a retry, which runs the details fetch again.
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            getCaptureDetails()
        }
        findViewById<LinearLayout>(R.id.layout_pay1)?.setOnClickListener {
            // Consumes taps on the pay overlay
        }
        findViewById<TextView>(R.id.tv_pay)?.setOnClickListener {
            showPayTips()
        }
        findViewById<ImageView>(R.id.iv_comment)?.setOnClickListener {
            addComment()
        }
    }

    /**
     * Any order other than "createtime" is treated as the hot tab.
     */
    private fun updateTypeStatus() {
        if (order == "createtime") {
            footerView.findViewById<TextView>(R.id.tv_last)
                .setTextColor(ContextCompat.getColor(this, R.color.color_main_pink))
            footerView.findViewById<TextView>(R.id.tv_hot)
                .setTextColor(ContextCompat.getColor(this, R.color.color_77))
        } else {
            footerView.findViewById<TextView>(R.id.tv_last)
                .setTextColor(ContextCompat.getColor(this, R.color.color_77))
            footerView.findViewById<TextView>(R.id.tv_hot)
                .setTextColor(ContextCompat.getColor(this, R.color.color_main_pink))
        }
    }

    private fun initWebView() {
        mTopWebView?.settings?.run {
            // The HTML is loaded from a string with a null base URL, with local file and content
            // access switched off and JavaScript and DOM storage left on.
            allowFileAccess = false
            allowContentAccess = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)
            builtInZoomControls = false
            useWideViewPort = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            blockNetworkImage = false
            setSupportMultipleWindows(false)
            setAppCacheEnabled(true)
            setDatabaseEnabled(true)
            setDomStorageEnabled(true)
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            loadWithOverviewMode = true
            setNeedInitialFocus(true)
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
        }
        mTopWebView?.webChromeClient = WebChromeClient()

    }

    override fun initData() {
        super.initData()
        // An object passed in the intent renders at once, and the fetch that follows replaces it
        // with server data.
        if (mCaptureInfo != null) {
            showContent()
        }
        getCaptureDetails()
    }

    /**
     * Runs for the intent object and again after every fetch, so each step overwrites what the
     * previous render set.
     */
    private fun showContent() {
        headerView.findViewById<TextView>(R.id.tv_title)?.text = mCaptureInfo?.title
        headerView.findViewById<TextView>(R.id.tv_name)?.text = mCaptureInfo?.user?.name
        ImgLoadUtil.loadHead(headerView.findViewById<RoundedImageView>(R.id.iv_head),
            mCaptureInfo?.user?.head)
        headerView.findViewById<TextView>(R.id.tv_date)?.text =
            UnitUtil.time(mCaptureInfo?.createtime)

        val baseApp = mCaptureInfo?.app
        ImgLoadUtil.loadHead(headerView.findViewById<RoundedImageView>(R.id.iv_game_logo),
            baseApp?.icon)
        headerView.findViewById<TextView>(R.id.tv_game_name)?.text = baseApp?.name
        // A size with a score of 4.5 yields the formatted size, two spaces, the score label and
        // 4.5; an empty or null score adds nothing.
        headerView.findViewById<TextView>(R.id.tv_size)?.text = UnitUtil.formatSize(baseApp?.size) +
                if (baseApp?.score.isNullOrEmpty()) "" else ("  " + "评分" + baseApp?.score)

        // Empty content still loads, which clears any earlier page.
        mTopWebView?.loadDataWithBaseURL(null, mCaptureInfo?.content ?: "", "text/html",
            "utf-8", null)

        // Locked only when type is "1" and is_pay is not "1"; any other combination shows the
        // content.
        if (mCaptureInfo?.type == "1" && mCaptureInfo?.is_pay != "1") {
            // Padding the number with spaces sets it apart. For integral 50 the text is " 50 ",
            // and indexOf finds that four-character run after the space-free prefix, so only that
            // run turns pink.
            val integral = " ${mCaptureInfo?.integral} "
            val span = SpannableString("本篇由作者设置支付${integral}积分查看")
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_main_pink)),
                span.indexOf(integral),
                span.indexOf(integral) + integral.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_integral)?.text = span
            findViewById<FrameLayout>(R.id.layout_pay)?.visibility = View.VISIBLE
            // Posted so the header has been laid out and line1's top is a real position; the inner
            // pay panel then starts at that line below the header.
            findViewById<FrameLayout>(R.id.layout_pay)?.post {
                val params = (findViewById<LinearLayout>(R.id.layout_pay1).layoutParams as? FrameLayout.LayoutParams)
                params?.setMargins(0, headerView.findViewById<View>(R.id.line1).top, 0, 0)
            }
        } else {
            // Re-attaching the same top view with a behavior lets it scroll together with the
            // comment list once reading is allowed.
            val topLp = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            topLp.behavior = QMUIContinuousNestedTopAreaBehavior(this)
            findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setTopAreaView(
                mTopDelegateLayout!!,
                topLp
            )
            findViewById<FrameLayout>(R.id.layout_pay)?.visibility = View.GONE
        }
    }

    /**
     * The request id prefers the loaded object's id over the intent's captureId.
     */
    fun getCaptureDetails() {
        getApiService().getCaptureDetails(HashMap<String, String?>().apply {
            put("uid", UserMgr.getUid())
            put("id", mCaptureInfo?.id ?: mCaptureId)
        })
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<CaptureInfo?>() {
                override fun success(t: CaptureInfo?) {
                    mCaptureInfo = t
                    showContent()
                    // The empty view stays visible for 500 ms after success before it is hidden.
                    findViewById<EmptyView>(R.id.empty_view)?.postDelayed({
                        findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }, 500)
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // This leaves the empty view in its failed state, where its load listener can
                    // retry the fetch.
                    findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                }
            })
    }

    /**
     * Reloads page 1 on every resume, so returning from a comment thread refreshes the list;
     * isScroll stays false, so no scroll happens.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        getMessageComment()
    }

    /**
     * Builds the same highlighted prompt as the overlay and asks for confirmation before the pay
     * request is sent.
     */
    private fun showPayTips() {
        val integral = " ${mCaptureInfo?.integral} "
        val title = SpannableString("本篇由作者设置支付${integral}积分查看")
        title.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_main_pink)),
            title.indexOf(integral),
            title.indexOf(integral) + integral.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        DialogUtils.showTipsDialog(
            context = this,
            message = title,
            leftText = "取消",
            rightText = "立即支付",
            rightOnclickListener = {
                showProgress()
                getApiService().payIntegral(HashMap<String, String?>().apply {
                    put("uid", UserMgr.getUid())
                    put("id", mCaptureInfo?.id ?: mCaptureId)
                })
                    .compose(IoMainScheduler())
                    .retryWhen(RetryWithDelay(2, 300))
                    .subscribe(object : ResultObserver<CaptureInfo?>() {
                        override fun success(t: CaptureInfo?) {
                            ToastUtil.show("支付成功")
                            // Refetching the details brings back the current is_pay, so
                            // showContent checks the pay gate again.
                            getCaptureDetails()
                            dismissProgress()
                        }

                        override fun error(msg: String, code: Int) {
                            super.error(msg, code)
                            dismissProgress()
                        }
                    })
            }
        )
    }

    /**
     * isScroll true forces page 1 and, after success, scrolls the comment list to the top of the
     * screen; posting a comment uses this.
     */
    private fun getMessageComment(isScroll: Boolean = false) {
        if (isScroll) {
            pageNum = 1
        }
        val params = HashMap<String, String?>()
        params["uid"] = UserMgr.getUid()
        params["rid"] = mCaptureInfo?.id ?: mCaptureId
        params["page"] = pageNum.toString()
        params["pageSize"] = "20"
        params["order"] = order
        getApiService().getCaptureCommentList(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<Comment>?>() {
                override fun success(t: List<Comment>?) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageNum == 1) {
                        mAdapter?.setNewInstance(t?.toMutableList())
                    } else {
                        mAdapter?.addData(t!!)
                    }
                    // Only a full page of 20 enables another load: 20 items keep load-more on,
                    // while 13 items or a null list turn it off.
                    if (t?.size ?: 0 >= 20) {
                        mAdapter?.loadMoreModule?.isEnableLoadMore = true
                        mAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        mAdapter?.loadMoreModule?.isEnableLoadMore = false
                    }
                    if (isScroll) {
                        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator)?.scrollBottomViewToTop()
                    }
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    mAdapter?.loadMoreModule?.loadMoreFail()

                    // Undoes the increment from load-more so the next attempt asks for the same
                    // page. If page 3 fails, pageNum returns to 2 and the next scroll requests 3
                    // again.
                    if (pageNum > 1) {
                        pageNum--
                    }
                }
            })
    }

    /**
     * Requires login and non-blank text; on success it clears the field, hides the keyboard and
     * reloads page 1 scrolled into view.
     */
    private fun addComment() {
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(this@CaptureDetailsActivity)
            return
        }
        val content = findViewById<AppCompatEditText>(R.id.et_comment)?.text.toString().trim()
        // The text is trimmed first, so whitespace-only input is rejected.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        showProgress()
        getApiService().commentCapture(HashMap<String, String?>().apply {
            put("uid", UserMgr.getUid())
            put("rid", mCaptureInfo?.id ?: mCaptureId)
            put("phone_type", PhoneUtil.getPhoneType())
            put("content", content)
        }).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    findViewById<AppCompatEditText>(R.id.et_comment)?.setText(null)
                    QMUIKeyboardHelper.hideKeyboard(findViewById(R.id.et_comment))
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
         * Passes the whole object, so the header renders at once before the fetch returns.
         */
        fun start(context: Context?, captureInfo: CaptureInfo) {
            val intent = Intent(context, CaptureDetailsActivity::class.java)
            intent.putExtra("captureInfo", captureInfo)
            context?.startActivity(intent)
        }

        /**
         * Passes only the id, so nothing is rendered until getCaptureDetails returns.
         */
        fun start(context: Context?, captureId: String) {
            val intent = Intent(context, CaptureDetailsActivity::class.java)
            intent.putExtra("captureId", captureId)
            context?.startActivity(intent)
        }
    }
}
