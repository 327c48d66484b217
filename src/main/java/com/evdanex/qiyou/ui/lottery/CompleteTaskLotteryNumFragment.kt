/*
 * Shows the lottery task list in a bottom dialog and grants one more lottery chance when the QQ
 * share task completes. The list comes from getLotteryTaskList and is loaded into
 * CompleteTaskLotteryNumAdapter on initData, on every onResume and on a retry tap in the empty
 * view. Tapping an unfinished share task opens a QQ share built from the app config. The share's
 * onComplete calls addLotteryNumber, which on success reloads the list and then runs the block
 * given to instance. Tapping a finished task only shows a toast.
 */
package com.evdanex.qiyou.ui.lottery

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.lottery.TaskLotteryInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.WXQQ
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView

class CompleteTaskLotteryNumFragment : BaseBottomDialogFragment() {
    /**
     * Set only through instance and run after the server accepts addLotteryNumber; stays null for
     * a fragment made with the plain constructor.
     */
    private var block: (() -> Unit)? = null
    private var adapter: CompleteTaskLotteryNumAdapter? = null

    override fun initView() {
        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            getTaskList()
        }
        // The !! throws if the fragment has no view yet or the layout has no recycler, so initView
        // must run only once the view exists.
        view?.findViewById<RecyclerView>(R.id.recycler)!!.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false
        )
        adapter = CompleteTaskLotteryNumAdapter()
        // Registers tv_action for child clicks; without this call the child-click listener below
        // is not fired for that view.
        adapter?.addChildClickViewIds(R.id.tv_action)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_action) {
                val taskLotteryInfo = adapter.getItem(position) as TaskLotteryInfo
                // Follows the same rule as the adapter: status "1" means done today, so no share
                // is offered. Unfinished tasks whose type is not "1" do nothing when tapped.
                if (taskLotteryInfo.status == "1") {
                    ToastUtil.show("今日任务已完成，明天再来吧")
                } else {
                    if (taskLotteryInfo.type == "1") {
                        shareQQGroup()
                    } else {
                        //其它标记的不需要判断

                    }
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.recycler)!!.adapter = adapter
    }

    /**
     * All share fields come from UserMgr.getAppConfigInfo(); if that returns null, each of them is
     * put into the bundle as null.
     */
    private fun shareQQGroup() {
        val appConfigInfo = UserMgr.getAppConfigInfo()
        val bundle = Bundle()
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(
            QQShare.SHARE_TO_QQ_TITLE, appConfigInfo?.share_title
        )
        bundle.putString(
            QQShare.SHARE_TO_QQ_SUMMARY, appConfigInfo?.share_desc
        )
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, appConfigInfo?.share_icon)
        bundle.putString(
            QQShare.SHARE_TO_QQ_TARGET_URL, appConfigInfo?.share_url
        )
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name))
        // Only onComplete acts: an error, a cancel or a warning leaves the chance count unchanged
        // and shows nothing to the user.
        WXQQ.getQQ().shareToQQ(activity, bundle, object : IUiListener {
            override fun onError(uiError: UiError) {
            }

            override fun onCancel() {
            }

            override fun onWarning(code: Int) {
            }

            override fun onComplete(response: Any) {
                addLotteryNumber()
            }
        })
    }

    /**
     * Reloads on every resume, so the list also refreshes when the user comes back from the QQ
     * share screen.
     */
    override fun onResume() {
        super.onResume()
        getTaskList()
    }

    /**
     * Sends only the uid. On success the returned list replaces the adapter data and the empty
     * view is hidden. On failure the fail state is set only while the empty view is still visible,
     * so a failed refresh leaves a list that is already on screen in place.
     */
    private fun getTaskList() {
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = UserMgr.getUid()
        getApiService().getLotteryTaskList(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<TaskLotteryInfo>>() {
                override fun success(t: List<TaskLotteryInfo>) {
                    adapter?.setNewInstance(t as MutableList<TaskLotteryInfo>)
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    view?.findViewById<EmptyView>(R.id.empty_view)?.apply {
                        if (this.visibility == View.VISIBLE) {
                            setLoadFail()
                        }
                    }
                }
            })
    }

    /**
     * A logged-out user gets the login dialog and no request is sent. On success the list is
     * reloaded so task status from the server is shown again, and block runs after that.
     */
    private fun addLotteryNumber() {
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = UserMgr.getUid()

        getApiService()
            .addLotteryNumber(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    getTaskList()
                    block?.invoke()
                }
            })
    }


    override fun initData() {
        getTaskList()
    }

    override fun getLayoutId(): Int = R.layout.fragment_complete_task_lottery_num

    companion object {
        /**
         * Stores block on the new fragment before it is shown; this is the only place block is
         * assigned.
         */
        fun instance(block: () -> Unit): CompleteTaskLotteryNumFragment {
            val fragment = CompleteTaskLotteryNumFragment()
            fragment.block = block
            return fragment
        }
    }
}
