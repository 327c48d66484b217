/*
 * Shows one randomly chosen app lottery package as rows of paired app names, runs a slot-style
 * scroll once payment succeeds, and then shows the won apps. On start it fetches the package list,
 * picks one package at random and loads its details, and it loads the rule text separately. Paying
 * goes through a pay dialog whose callback stores the order and arms the loading dialog. A success
 * event arriving over EventBus starts the scroll at once only while the screen is resumed;
 * otherwise it is stored and onResume starts the scroll. When the scroll ends, the list's callback
 * shows the result popup for the stored event and clears it.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.Events.AppLotteryPayEvent
import com.evdanex.qiyou.entity.lottery.AppLotteryPackage
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageApps
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageDetails
import com.evdanex.qiyou.entity.lottery.ApplicationLotteryPackageInfo
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.recy.MyViewPagerLayoutManager
import kotlinx.android.synthetic.main.activity_application_lottery.*
import org.greenrobot.eventbus.Subscribe

class ApplicationLotteryActivity : BaseCompatActivity() {
    private var mAppLotteryPackageDetails: AppLotteryPackageDetails? = null
    private lateinit var layoutManager: MyViewPagerLayoutManager
    private var isScrolling = false
    /**
     * Successful pay event waiting to be played. It is set by the event handler and cleared by the
     * end-of-scroll callback, and while it is set, onResume starts the scroll.
     */
    private var currentEvent: AppLotteryPayEvent? = null
    /**
     * True between onResume and onPause. A success event that arrives while this is false is only
     * stored.
     */
    private var isResume = false
    /**
     * Decides whether cancelling the loading dialog shows the toast and stops the status query. It
     * is turned off before the dialog is closed for a successful payment and turned on again for
     * each new order.
     */
    private var isShowCancelTips = true
    private lateinit var mApplicationLotteryPackageAdapter: ApplicationLotteryPackageAdapter
    private var currentOrderId: String? = null
    /**
     * Set when an order is placed. The next onResume with no event yet shows the loading dialog
     * and clears this flag, so the dialog is shown once per order.
     */
    private var isShowLoading = false

    override fun initView() {
        // Pushes the title bar down by the status bar height, since fitWindow returns false.
        val params = titleBar?.layoutParams as? ConstraintLayout.LayoutParams
        params?.setMargins(0, UnitUtil.getStatusBarHeight(this), 0, 0)
        titleBar?.layoutParams = params
        titleBar?.setBackgroundColor(Color.TRANSPARENT)
        iv_back?.setOnClickListener {
            finish()
        }
        tv_page_title?.text = "应用抽奖"
        layoutManager = MyViewPagerLayoutManager(this)
        recycler_app.layoutManager = layoutManager
        mApplicationLotteryPackageAdapter = ApplicationLotteryPackageAdapter()
        recycler_app.adapter = mApplicationLotteryPackageAdapter
        // Runs when the scroll animation ends. The popup takes the apps from the stored event, and
        // the event is then cleared so a later resume does not replay it.
        recycler_app.setPlayRecyclerViewListener {
            stopScroll()
            showApplicationLotteryResultPop(currentEvent?.lotteryApps)
            currentEvent = null
        }
        layout_record?.setOnClickListener {
            startActivity(Intent(this, ApplicationLotteryRecordActivity::class.java))
        }
        tv_start_lottery?.setOnClickListener {
            try {
                // The callback gets the new order id. The loading dialog is not shown here;
                // onResume shows it.
                val dialog = ApplicationLotteryPayFragment.instance(mAppLotteryPackageDetails) {
                    currentOrderId = it
                    isShowLoading = true
                    isShowCancelTips = true
                }
                dialog.show(supportFragmentManager, "ApplicationLotteryPayFragment")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Stops the status query only when the tip flag is on, so closing the dialog after a
        // success cancels nothing.
        loadingDialog.setOnCancelListener {
            if (isShowCancelTips) {
                ToastUtil.show("支付状态检查已取消")
                PayStatusCheckManager.getInstance().cancelQuery()
            }
        }
    }

    override fun initData() {
        super.initData()
        getAppLotteryPackageList()
        getPageContent()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun isShowLoadingCancelButton(): Boolean {
        return true
    }

    override fun setLoadingString(): String {
        return "正在检查是否支付成功，请稍后，点击取消可以前往抽奖记录打开宝箱呦~"
    }

    private fun startScroll() {
        ToastUtil.show("支付成功开始抽奖")
        tv_start_lottery?.isEnabled = false
        tv_start_lottery?.text = "抽奖中"
        isScrolling = true
        // The target app is picked at random on the client. An empty name matches no row, so the
        // scroll then ends wherever the step count lands.
        recycler_app?.start(createAnimationList(mAppLotteryPackageDetails?.apps?.randomOrNull()?.name ?: ""))
    }

    /**
     * 模拟动画加速减速的动画
     */
    private fun createAnimationList(appName: String): List<Int> {
        // Finds the row holding the target app, where a later match overrides an earlier one. It
        // then counts steps from the current position: a wrap back to the target plus extra laps,
        // one lap for more than 7 rows and five laps otherwise. Example: 10 rows, target in row 3
        // and current position 2 give 3+10-2+10 = 21 steps.
        val data = mApplicationLotteryPackageAdapter.data
        var firstIndex = 0
        data.forEachIndexed { index, applicationLotteryPackageInfo ->
            if (applicationLotteryPackageInfo.leftApp?.name == appName) {
                firstIndex = index
            } else if (applicationLotteryPackageInfo.rightApp?.name == appName) {
                firstIndex = index
            }
        }
        val currentPosition = layoutManager.currentPosition
        val count = firstIndex + (data.size) - currentPosition + if (data.size > 7) {
            data.size
        } else {
            data.size * 5
        }
        val animationList = ArrayList<Int>()
        // All but the last 6 steps get 100, and the last six slow down to a stop. For example, 21
        // steps give 15 entries of 100 followed by 200, 300, 400, 500, 500, 500. A count of six or
        // fewer gives that many entries of 100.
        val needScrollItem = count - 6
        if (needScrollItem > 0) {
            for (i in 0 until needScrollItem) {
                animationList.add(100)
            }
            animationList.add(200)
            animationList.add(300)
            animationList.add(400)
            animationList.add(500)
            animationList.add(500)
            animationList.add(500)
        } else {
            if (count > 0) {
                for (i in 0 until count) {
                    animationList.add(100)
                }
            }
        }
        return animationList
    }

    /**
     * Resets the button so another draw can be started.
     */
    private fun stopScroll() {
        isScrolling = false
        tv_start_lottery?.isEnabled = true
        tv_start_lottery?.text = "开始"
        recycler_app?.stopScroll()
    }

    private fun updateLotteryItem() {
        val apps = mAppLotteryPackageDetails?.apps
        // With no apps, the button and price are hidden, so no draw can start without package
        // details. INVISIBLE keeps their space in the layout.
        if (!apps.isNullOrEmpty()) {
            val list = combineApplicationLotteryPackageInfoList(apps)
            mApplicationLotteryPackageAdapter.setNewInstance(list.toMutableList())
            // 使期控件占位，并且显示价格
            tv_start_lottery?.visibility = View.VISIBLE
            tv_price?.text = mAppLotteryPackageDetails?.price.toString() + "币抽奖一次"
            tv_price?.visibility = View.VISIBLE
        } else {
            tv_start_lottery?.visibility = View.INVISIBLE
            tv_price?.visibility = View.INVISIBLE
        }
    }

    /**
     * Puts the apps two to a row, and an odd last app fills both sides of its row. Example: apps
     * A, B, C give rows (A,B) and (C,C).
     */
    private fun combineApplicationLotteryPackageInfoList(apps: List<AppLotteryPackageApps>): List<ApplicationLotteryPackageInfo> {
        val list = ArrayList<ApplicationLotteryPackageInfo>()
        var index = 0
        while (index < apps.size) {
            list.add(
                if (index + 1 < apps.size) {
                    ApplicationLotteryPackageInfo(apps[index], apps[index + 1])
                } else {
                    ApplicationLotteryPackageInfo(apps[index], apps[index])
                }
            )
            index += 2
        }
        return list
    }

    private fun getAppLotteryPackageList() {
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        apiService
            .getAppLotteryPackageList(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<AppLotteryPackage>>() {
                override fun success(t: List<AppLotteryPackage>) {
                    // Only one package from the list is shown, chosen at random on each load. An
                    // empty list leaves the page with no lottery items.
                    if (t.isNotEmpty()) {
                        // 读取数据中的一个lottery
                        getAppLotteryDetails(t.random().id)
                    }
                }
            })
    }

    private fun getAppLotteryDetails(id: String) {
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["id"] = id
        apiService
            .getAppLotteryPackageDetails(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<AppLotteryPackageDetails>() {
                override fun success(t: AppLotteryPackageDetails) {
                    // The stored details also feed the pay dialog and the choice of target app for
                    // the scroll.
                    mAppLotteryPackageDetails = t
                    updateLotteryItem()
                }
            })
    }

    private fun getPageContent() {
        val map = HashMap<String, Any>()
        map["type"] = "12"
        apiService
            .getPageContent(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<Map<String, String>>() {
                override fun success(t: Map<String, String>) {
                    val content = t["content"]
                    // The content value is rendered as HTML into the rule text.
                    tv_rule.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                }
            })
    }

    private fun showApplicationLotteryResultPop(lotteryApps: List<AppLotteryPackageApps>?) {
        try {
            ApplicationLotteryResultPop.instance(lotteryApps)
                .show(supportFragmentManager, "ApplicationLotteryResultPop")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onAppLotteryPayEvent(event: AppLotteryPayEvent) {
        // While paused, a success is only stored, and onResume plays it.
        if (event.isSuccess) {
            this.currentEvent = event
            if (isResume) {
                isShowCancelTips = false
                dismissProgress()
                startScroll()
            }
        } else {
            // 查询次数用完仍未支付：关掉“正在检查”的加载框
            dismissProgress()
        }
    }

    private fun startRecordPage() {
        ToastUtil.show("支付成功，您可以到抽奖记录中开启宝箱")
        currentEvent = null
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // A success that arrived while the screen was paused is played here.
        if(currentEvent != null){
            isShowLoading = false
            // The check shown before leaving is over: close it without the cancel tip.
            isShowCancelTips = false
            dismissProgress()
            startScroll()
        }else if(isShowLoading){
            isShowLoading = false
            showProgress()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending payment status query so it does not outlive the screen.
        PayStatusCheckManager.getInstance().cancelQuery()
    }

    override fun getRes(): Int = R.layout.activity_application_lottery

    override fun getStatusColorRes(): Int = R.color.C_00000000

    override fun fitWindow(): Boolean = false
}
