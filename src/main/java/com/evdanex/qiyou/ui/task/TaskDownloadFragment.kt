/*
 * Shows a paged list of download tasks and lets the user open a game, claim points for it, or view
 * its details. Each server page goes through getLocalStatusInfo, which stores an install status
 * per task id on an io thread before the adapter receives the rows. Separately, each emission of
 * AppModel's stored app entities goes to getStatusInfo, which rebuilds the id-to-entity and
 * id-to-download-status maps. The adapter reads these maps back through getDownloadAppEntity and
 * getDownloadAppStatus, so a row's button depends on both flows.
 */
package com.evdanex.qiyou.ui.task

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.apps.AppModel
import com.evdanex.qiyou.apps.AppStatus
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.GetIntegralInfo
import com.evdanex.qiyou.entity.TaskInfo
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.room.entity.AppEntity
import com.evdanex.qiyou.util.AppUtils
import com.evdanex.qiyou.util.DateUtils
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.PhoneUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_task_dowload.*
import kotlin.text.indexOf

/**
 * 积分任务 -- 下载
 */
class TaskDownloadFragment : BaseFragment(), DownloadAppEntityListener {

    /**
     * Page index sent to the server, starting at 1. A retry from the empty view resets it,
     * load-more increments it, and a failed later page steps it back, so the next attempt asks for
     * the same page again.
     */
    private var pageNum: Int = 1

    // 在 io 线程整张重建后换上，主线程读到的总是一张完整的表
    @Volatile
    private var downloadAppMap = mutableMapOf<Int, AppEntity?>()
    /**
     * Download status per task id, computed by AppModel from the stored entity. It is read only
     * when localInstallStatusMap has no non-null value for that id.
     */
    @Volatile
    private var downloadAppStatusMap = mutableMapOf<Int, AppStatus?>()

    /**
     * Install status per task id from getInstallStatus. Each page copies and extends this map
     * rather than rebuilding it, so ids from earlier pages keep their values.
     */
    @Volatile
    private var localInstallStatusMap = mutableMapOf<Int, AppStatus?>()//用来保存上次打开的状态

    /**
     * Created in initView with this fragment as its listener, so rows read their entity and status
     * from the maps here.
     */
    var adapter: IntegralTaskAdapter? = null

    /**
     * Set in initData. While it is null, inserts and updates are skipped and status lookups give
     * null.
     */
    private var mAppModel: AppModel? = null

    override fun getRes(): Int {
        return R.layout.fragment_task_dowload
    }

    override fun initView() {
        super.initView()

        // Pull-to-refresh is off, so loading starts from initData, the empty view's retry, or
        // load-more.
        refresh_layout?.setEnableRefresh(false)
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getTaskList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getTaskList()
            }
        })

        // Restarts from the first page, so the result replaces the adapter contents instead of
        // being appended.
        empty_view?.setLoadListener {
            pageNum = 1
            getTaskList()
        }

        recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = IntegralTaskAdapter(this).apply {
            // Registers tv_action so that taps on it reach the child-click listener below rather
            // than the row click.
            addChildClickViewIds(R.id.tv_action)
            setOnItemClickListener { _, _, position ->
                val itemBean: TaskInfo = getItem(position)
                JumpUtils.jumpToGameDetailsPage(context, itemBean.id.toString())
            }
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_action) {
                    val itemBean: TaskInfo = getItem(position)
                    val actionText = (view as? TextView)?.text
                    // The branch is chosen by the label on the button. Any other label, including
                    // null, falls through to the details page.
                    if (actionText == "打开") {

                        var downloadAppEntity = getDownloadAppEntity(itemBean)
                        // With no stored entity, the task itself is saved as an installed, fully
                        // downloaded entry. It is also put into downloadAppMap at once, so the row
                        // reflects it before the live list emits again.
                        if (downloadAppEntity == null) {
                            itemBean.isInstalled = 1
                            itemBean.downloadProgress = 100
                            itemBean.actionDate = DateUtils.getNowDate()
                            mAppModel?.insertAppEntity(itemBean)
                            downloadAppMap[itemBean.id] = itemBean
                            downloadAppEntity = itemBean
                        } else {
                            downloadAppEntity.actionDate = DateUtils.getNowDate()
                            mAppModel?.updateAppEntity(downloadAppEntity)
                        }

                        // A non-null INSTALLED value here wins over the download status when
                        // choosing how to launch.
                        val installStatus = localInstallStatusMap[itemBean.id]
                        val downloadStatus = mAppModel?.getDownloadStatus(downloadAppEntity)
                        if (downloadStatus != null) downloadAppStatusMap[itemBean.id] = downloadStatus

                        // Redraws all rows so the clicked row's button reflects the freshly stored
                        // status.
                        notifyDataSetChanged()

                        val openAppInfo = PhoneUtil.getAppInfo(context, itemBean.name)
                        // Launch order: a recorded INSTALLED status with a found package name
                        // launches by that name. Otherwise OPEN_EMULATOR opens the emulator.
                        // Otherwise an INSTALLED download status launches by the found package
                        // name or, failing that, by realPackage. Any other status only saves and
                        // redraws.
                        if (installStatus == AppStatus.INSTALLED && openAppInfo != null
                            && !TextUtils.isEmpty(openAppInfo.packageName)
                        ) PhoneUtil.launchApp(context, openAppInfo.packageName)
                        else if (downloadStatus == AppStatus.OPEN_EMULATOR) AppUtils.openEmulator(context)
                        else if (downloadStatus == AppStatus.INSTALLED) {
                            if (openAppInfo != null
                                && !TextUtils.isEmpty(openAppInfo.packageName)
                            )
                                PhoneUtil.launchApp(context, openAppInfo.packageName)
                            else PhoneUtil.launchApp(context, downloadAppEntity.realPackage)
                        }

                    } else if (actionText == "领取") {
                        // Passes the position so that only that row is redrawn after a successful
                        // claim.
                        getIntegral(position, itemBean)
                    } else if (actionText == "明天继续") {
                        ToastUtil.show("今日任务已完成，明天再来吧")
                    } else {
                        JumpUtils.jumpToGameDetailsPage(context, itemBean.id.toString())
                    }
                }
            }
        }
        recycler.adapter = adapter
        refresh_layout?.setPrimaryColors(Color.TRANSPARENT)
    }


    override fun initData() {
        super.initData()

        // The ViewModel is scoped to this fragment. Its live list is observed with the fragment as
        // lifecycle owner, so each emission of stored entities reaches getStatusInfo.
        mAppModel = ViewModelProviders.of(this).get(AppModel::class.java)

        mAppModel?.liveList?.observe(this, { appEntities ->
            getStatusInfo(appEntities)
        })

        getTaskList()
    }

    /**
     * Computes getDownloadStatus for every stored entity off the main thread, then redraws the
     * list on the main thread. Errors are only printed.
     */
    private fun getStatusInfo(appEntities: List<AppEntity>) {
        addObserver(Observable.just(appEntities)
            .subscribeOn(Schedulers.io())
            .map {
                // Both maps are rebuilt from scratch on each emission, so apps no longer in the
                // stored list lose their entries. New maps are filled here and then swapped in,
                // so the main thread never reads a map while it is being filled.
                val appMap = mutableMapOf<Int, AppEntity?>()
                val statusMap = mutableMapOf<Int, AppStatus?>()
                if (!it.isNullOrEmpty()) {
                    for (appEntity in it) {
                        appMap[appEntity.id] = appEntity
                        val downloadStatus = mAppModel?.getDownloadStatus(appEntity)
                        if (downloadStatus != null) statusMap[appEntity.id] = downloadStatus
                    }
                }
                downloadAppMap = appMap
                downloadAppStatusMap = statusMap
                // The boolean is not used; the emission only signals that both maps are in place.
                return@map true
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                // Also when the map is now empty, so rows of removed apps lose their old buttons
                { adapter?.notifyDataSetChanged() },
                { it.printStackTrace() }
            )
        )
    }

    /**
     * Stores install statuses for the page's tasks on an io thread, then hands the page to the
     * adapter on the main thread, so the page's rows are drawn after their statuses exist.
     */
    private fun getLocalStatusInfo(taskList: MutableList<TaskInfo>) {
        addObserver(Observable.just(taskList)
            .subscribeOn(Schedulers.io())
            .map {
                // A copy is filled and swapped in, so the main thread never reads it half written
                val statusMap = HashMap(localInstallStatusMap)
                for (taskInfo in it) {
                    // A null status is stored as null, which getDownloadAppStatus treats as
                    // missing and falls back to the download status.
                    statusMap[taskInfo.id] = mAppModel?.getInstallStatus(taskInfo)
                }
                localInstallStatusMap = statusMap
                return@map it
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Page 1 replaces the whole list; later pages are appended.
                    if (pageNum == 1) adapter?.setNewInstance(it)
                    else adapter?.addData(it)
                    // A full page suggests more may follow, which matches the page size of "20" in
                    // the request. For example, 20 rows enable load-more and 7 rows disable it.
                    if (it.size >= 20) refresh_layout?.setEnableLoadMore(true)
                    else refresh_layout?.setEnableLoadMore(false)
                    refresh_layout?.finishRefresh()
                    refresh_layout?.finishLoadMore()

                    empty_view?.visibility = View.GONE
                },
                { it.printStackTrace() }
            )
        )
    }

    override fun getDownloadAppEntity(taskInfo: TaskInfo): AppEntity? {
        return downloadAppMap[taskInfo.id]
    }

    /**
     * The install status wins whenever it is non-null; the download status is used only for ids
     * whose install status is missing or null.
     */
    override fun getDownloadAppStatus(taskInfo: TaskInfo): AppStatus? {
        return localInstallStatusMap[taskInfo.id] ?: downloadAppStatusMap[taskInfo.id]
    }

    /**
     * 每日任务列表
     */
    private fun getTaskList() {
        // Request body for one page: uid, the 1-based page, and the page size as the string "20".
        val map = mutableMapOf<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["page"] = pageNum
        map["pageSize"] = "20"
        apiService.getTaskList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(maxRetries = 2, retryDelayMillis = 300))
            .subscribe(object : ResultObserver<MutableList<TaskInfo>>() {
                override fun success(t: MutableList<TaskInfo>) {
                    getLocalStatusInfo(t)
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Shows the load failure only while the empty view is still visible.
                    if (empty_view?.visibility == View.VISIBLE) empty_view?.setLoadFail()
                    // After a failed first page, load-more is turned off. After a failed later
                    // page it stays on and pageNum steps back. For example, a failed page 3 leaves
                    // pageNum at 2, so the next load-more asks for page 3 again.
                    refresh_layout?.setEnableLoadMore(pageNum > 1)
                    refresh_layout?.finishRefresh(false)
                    refresh_layout?.finishLoadMore(false)
                    if (pageNum > 1) pageNum--
                }
            })
    }

    /**
     * 领取积分
     * @param position 下标
     * @param taskInfo info
     */
    private fun getIntegral(position: Int, taskInfo: TaskInfo) {
        // Progress is dismissed in both the success and the error callbacks.
        showProgress()
        val map = mutableMapOf<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["appid"] = taskInfo.id
        apiService.getTaskIntegral(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(maxRetries = 2, retryDelayMillis = 300))
            .subscribe(object : ResultObserver<GetIntegralInfo>() {
                override fun success(t: GetIntegralInfo) {
                    // Claiming advances the ladder by one step: completeLadderLevel plus one is
                    // stored as a string. When it equals sum_ladder_level the flag becomes "2",
                    // otherwise "0". For example, level 2 of "3" becomes "3", which matches, so
                    // the flag is "2".
                    taskInfo.complete_ladder_level = (taskInfo.completeLadderLevel + 1).toString()
                    taskInfo.is_get_integral =
                        if (taskInfo.complete_ladder_level == taskInfo.sum_ladder_level) "2" else "0"
                    adapter?.notifyItemChanged(position)
                    dismissProgress()
                    context?.let {
                        // An empty integral is shown as "0". The span colours the first occurrence
                        // of the amount, for example the two characters "15" in "已领取成功15积分".
                        val text = "已领取成功${if (TextUtils.isEmpty(t.integral)) "0" else t.integral}积分"
                        val spannableString = SpannableString(text)
                        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(it, R.color.color_main_pink))
                        spannableString.setSpan(
                            colorSpan,
                            text.indexOf(if (TextUtils.isEmpty(t.integral)) "0" else t.integral),
                            text.indexOf(if (TextUtils.isEmpty(t.integral)) "0" else t.integral) + (if (TextUtils.isEmpty(
                                    t.integral
                                )
                            ) 1 else t.integral.length),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        DialogUtils.showTipsDialog(
                            context = it,
                            message = spannableString
                        )
                    }
                }

                // Shows the server message and dismisses progress; the row is left as it was.
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    ToastUtil.show(msg)
                    dismissProgress()
                }
            })
    }


}
