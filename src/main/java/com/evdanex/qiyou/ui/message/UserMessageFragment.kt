/*
 * Shows the current user's messages as a paged list with pull-to-refresh and load-more. The first
 * load, a refresh and a retry from the empty view request page 1, while load-more increments
 * pageNum before calling getUserMessageList. The callback replaces or appends rows depending on
 * pageNum, and enables load-more only after a full page. A tapped avatar or name opens a user-info
 * popup, and a tapped row opens a comment detail screen for types "5" and "6".
 */
package com.evdanex.qiyou.ui.message

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.message.UserMessage
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.commnet.GameCommentDetailsActivity
import com.evdanex.qiyou.ui.details.comment.MessageCommentDetailsActivity
import com.evdanex.qiyou.util.PopupUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_message_center.*

/**
 * 类描述：用户消息
 */
class UserMessageFragment : BaseFragment()
{
    override fun getRes(): Int = R.layout.fragment_message_center

    // The page being requested. It is changed before each request and read again in the callback
    // to choose between replacing and appending rows.
    private var pageNum = 1 //页码

    private var adapter: UserMessageAdapter? = null


    override fun initView() {
        super.initView()
        //刷新
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getUserMessageList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // If this page fails, error() decrements pageNum again, so the next load-more
                // retries the same page number.
                pageNum++
                getUserMessageList()
            }

        })
        empty_view?.setLoadListener{
            pageNum = 1
            getUserMessageList()
        }

        recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = UserMessageAdapter()
        recycler.adapter = adapter
        adapter?.apply {
            setEmptyView(EmptyView(context).setNoData())
            // Only these two child views report child clicks. A row whose fuser is null shows no
            // popup.
            addChildClickViewIds(com.youka1.cc.R.id.iv_head, com.youka1.cc.R.id.tv_name)
            setOnItemChildClickListener { _, view, position ->
                getItem(position).fuser?.let {
                    PopupUtils.showUserInfo(it, view)
                }
            }

            setOnItemClickListener { _, _, position ->
                val msg = getItem(position)
                // Both branches pass the message's value_id, master_comment_id and uid; messages
                // of any other type ignore the tap.
                if (msg.type == "5") {   //游戏评论
                    GameCommentDetailsActivity.start(context, msg.value_id, msg.master_comment_id, msg.uid)
                } else if (msg.type == "6") {    //评论
                    MessageCommentDetailsActivity.start(context, msg.value_id, msg.master_comment_id, msg.uid)
                }
            }
        }

    }

    override fun initData() {
        super.initData()
        getUserMessageList()
    }

    /**
     * 用户消息
     */
    private fun getUserMessageList(){
        val uid = UserMgr.getUid()
        val paramsMap = HashMap<String, Any>()
        paramsMap["uid"] = uid
        paramsMap["page"] = pageNum
        // The size is sent as the string "20", and success() uses the same 20 to decide whether
        // another page may exist.
        paramsMap["pageSize"] = "20"
        apiService.getUserMessageList(paramsMap)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2,300))
            .subscribe(object : ResultObserver<List<UserMessage>>() {
                override fun success(t: List<UserMessage>) {
                    // Page 1 comes from the first load, a refresh or an empty-view retry and
                    // replaces the rows; later pages are appended.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(t as MutableList<UserMessage>?)
                    } else {
                        adapter?.addData(t)
                    }
                    // For example, 20 rows returned keep load-more enabled, while 12 rows mean the
                    // last page has been reached.
                    if (t.size >= 20){
                        refresh_layout?.setEnableLoadMore(true)
                    }else{
                        refresh_layout?.setEnableLoadMore(false)
                    }
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()
                    // empty_view is hidden after any successful response, even an empty one. An
                    // empty list is then shown by the adapter's own EmptyView.
                    empty_view?.visibility = View.GONE
                }
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Turns to the fail state only if no request has succeeded yet; otherwise the
                    // existing rows stay and only the refresh or load-more is closed.
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                    // Load-more stays enabled only when a later page failed. pageNum is then
                    // rolled back, for example from 4 to 3.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    if (pageNum > 1) pageNum--
                }
            })
    }


}
