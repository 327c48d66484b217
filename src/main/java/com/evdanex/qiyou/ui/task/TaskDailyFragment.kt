/*
 * Shows the user's daily tasks, fetched from the server in pages of 20, and hides some task types
 * based on per-user switches in UserMgr. initView wires the refresh layout, the empty view and the
 * list adapter. initData, onResume, the empty-view retry and load-more all go through getTaskList,
 * which reads the shared pageNum to decide whether to replace or append rows. Tapping a task's
 * action button routes by task type: type 8 plays a reward video whose onReward reports to the
 * server, and type 9 opens a share dialog whose callback calls shareQQGroup, which reloads the
 * list on success.
 */
package com.evdanex.qiyou.ui.task

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.superad.ad_lib.SuperRewardVideoAD
import com.superad.ad_lib.SuperRewardVideoADListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.Events.SwitchHome
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.TaskDailyInfo
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.details.ShareFragment
import com.evdanex.qiyou.ui.integral.ClockInActivity
import com.evdanex.qiyou.ui.integral.InvitationCodeActivity
import com.evdanex.qiyou.ui.upload.UploadAppActivity
import com.evdanex.qiyou.util.LogUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class TaskDailyFragment : BaseFragment() {

    override fun initView() {
        super.initView()

        // Pull-to-refresh is turned off here, so the first page is reloaded by onResume and the
        // empty view's retry instead.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum is raised before the request is sent, and error() lowers it again on
                // failure. For example, if page 3 fails, pageNum goes back to 2, so the next
                // load-more asks for page 3 again.
                pageNum++
                getTaskList()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getTaskList()
            }
        })
        // The retry restarts at page 1, so a successful reply replaces the adapter's data instead
        // of appending to it.
        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            pageNum = 1
            getTaskList()
        }

        // The !! throws if the fragment's view has not been created yet.
        view?.findViewById<RecyclerView>(R.id.recycler)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = TaskDailyAdapter().apply {
            addChildClickViewIds(R.id.tv_action)
            // Only tv_action is registered above, so this listener fires only for that child view.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_action) {
                    val item = getItem(position)
                    // An is_complete of 1 shows a toast and returns before any type handler runs.
                    if(item.is_complete==1){
                        ToastUtil.show("今日任务已完成，明天再来吧")
                        return@setOnItemChildClickListener
                    }
                    // Types 4, 5 and 6 open screens, 8 plays an ad and 9 opens sharing. Each
                    // branch returns, so only unmatched types reach the SwitchHome post below.
                    when(item.type){
                        "4"-> {
                            startActivity(Intent(this.context, UploadAppActivity::class.java))
                            return@setOnItemChildClickListener
                        }
                        "5"-> {
                            startActivity(Intent(this.context, ClockInActivity::class.java))
                            return@setOnItemChildClickListener
                        }
                        "6"-> {
                            startActivity(Intent(this.context, InvitationCodeActivity::class.java))
                            return@setOnItemChildClickListener
                        }
                        "8"-> {
                            showAd()
                            return@setOnItemChildClickListener
                        }
                        "9"-> {
                            showShareDialog()
                            return@setOnItemChildClickListener
                        }
                    }

                    // Any other task type sends the user back to the home screen
                    EventBus.getDefault().post(SwitchHome())
                    // The host activity is closed after the event is posted, which brings the user
                    // back to the home screen.
                    activity?.finish()
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.recycler)!!.adapter = adapter
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setPrimaryColors(Color.TRANSPARENT)
    }

    /**
     * A logged-out user gets the login prompt instead of the share dialog.
     */
    private fun showShareDialog(){
        if(!UserMgr.isLogin()){
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        // Any exception from creating or showing the dialog is only printed, so the fragment stays
        // as it was.
        try {
            ShareFragment.instance(null,{
                shareQQGroup()
            }).showNow(childFragmentManager, "ShareFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only onReward leads to a server call; the other ad callbacks just log.
     */
    private fun showAd() {
        try {
            SuperRewardVideoAD(activity,
                object : SuperRewardVideoADListener {
                    override fun onADLoad() {
                        Log.e("SuperRewardVideoAD", "onADLoad")
                    }

                    override fun onADShow() {
                        Log.e("SuperRewardVideoAD", "onADShow")
                    }

                    // Runs when the ad reports a reward, and tells the server this user watched a
                    // video.
                    override fun onReward(data: Map<String, Any>?) {
                        Log.e("SuperRewardVideoAD", "onReward")
                        lookVideoAd()
                    }

                    override fun onADClick() {
                        Log.e("SuperRewardVideoAD", "onADClick")
                    }

                    override fun onVideoComplete() {
                        Log.e("SuperRewardVideoAD", "onVideoComplete")
                    }

                    override fun onADClose() {
                        Log.e("SuperRewardVideoAD", "onADClose")
                    }

                    override fun onError(error: Any) {
                        Log.e("SuperRewardVideoAD", "onError")
                    }

                    override fun onAdTypeNotSupport() {
                    }
                })
        } catch (e: Exception) {
            // If building the ad throws, the error is saved to the log and the user sees a toast.
            LogUtil.saveLog(e)
            ToastUtil.show("广告显示异常")
        }
    }

    override fun getRes(): Int {
        return R.layout.fragment_task_dowload
    }

    override fun initData() {
        super.initData()
        getTaskList()
    }

    /**
     * Reloads page 1 each time the fragment resumes, so task states changed in other screens show
     * up on return.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        getTaskList()
    }

    private var adapter: TaskDailyAdapter? = null
    /**
     * This is the 1-based page currently requested. It is shared by the listeners, error() and
     * success().
     */
    private var pageNum = 1
    private fun getTaskList(){
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["page"] = pageNum
        // This size must stay in step with the 20 used in success() to decide whether more pages
        // exist.
        map["pageSize"] = "20"

        // Failed requests pass through RetryWithDelay(2, 300) before error() is reached.
        apiService.getDailyTaskList(map).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<MutableList<TaskDailyInfo>>() {

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // The empty view is switched to its failed state only while it is still
                    // visible, that is, before any page has loaded.
                    if(view?.findViewById<EmptyView>(R.id.empty_view)?.visibility==View.VISIBLE){
                        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                    // A failed refresh turns load-more off until a load succeeds; a failed
                    // load-more leaves it on, so the same page can be asked for again.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(pageNum > 1)
                    // Both spinners are stopped as failed, since this callback does not know which
                    // action started the request.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // Page 1 is never lowered, so pageNum stays at least 1.
                    if(pageNum>1){
                        pageNum--
                    }
                }

                override fun success(t: MutableList<TaskDailyInfo>) {
                    // Hide task types that are switched off for this user
                    val list = ArrayList<TaskDailyInfo>()
                    val isShowTaskAd = UserMgr.isShowTaskAd()
                    val isShowInvite = UserMgr.isShowInvite()
                    val isShowUpload = UserMgr.isShowUpload()
                    val isShowSignIn = UserMgr.isShowSignIn()
                    // Types 8, 4, 5 and 6 are kept only when their switch is on; every other type
                    // is always kept. For example, with isShowUpload false, a type "4" task is
                    // dropped.
                    t.forEach {
                        if(it.type=="8"){
                            if(isShowTaskAd){
                                list.add(it)
                            }
                        }else if(it.type=="4"){
                            if(isShowUpload){
                                list.add(it)
                            }
                        }else if(it.type=="5"){
                            if(isShowSignIn){
                                list.add(it)
                            }
                        }else if(it.type=="6"){
                            if(isShowInvite){
                                list.add(it)
                            }
                        }else{
                            list.add(it)
                        }
                    }
                    // Page 1 replaces the adapter's contents, and later pages are appended.
                    if(pageNum==1){
                        adapter?.setNewInstance(list)
                    }else{
                        adapter?.addData(list)
                    }
                    // This test uses the unfiltered t, not list. So if 20 tasks come back and 3
                    // are hidden, only 17 rows are shown but load-more stays on.
                    if (t.size >= 20) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    }

                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    // The empty view is hidden after any success, even when the filtered list is
                    // empty.
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

            })
    }

    /**
     * Sends only the uid. A failure shows the server's message in a toast, and a success triggers
     * nothing further here.
     */
    private fun lookVideoAd(){
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()

        apiService.lookVideoAd(map).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    ToastUtil.show(msg)
                }

                override fun success(t: NULL) {

                }

            })
    }

    /**
     * The login is checked again here because this runs from the share dialog's callback. On
     * success, getTaskList reloads the task list using the current pageNum.
     */
    private fun shareQQGroup(){
        if(!UserMgr.isLogin()){
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()

        apiService.shareQQGroup(map).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {

                override fun success(t: NULL) {
                    getTaskList()
                }

            })
    }
}
