/*
 * Shows the membership screen: it loads membership data for the current uid, fills three
 * horizontal lists (plans, privileges, pay types) and a header, and lets the user open or renew
 * with the chosen plan and pay type. The pay type picked in its list is copied into the plan
 * adapter, and refreshPrice reads both to show either an integral cost or a cash price. Integral
 * payment reloads the data right after the open call succeeds. Other pay types open a web page and
 * set isPaying, so every later onResume reloads silently. getVipInfo's nullable flag decides who
 * reacts: true drives the empty view, false ends the progress dialog, null only redraws.
 */
package com.evdanex.qiyou.ui.vip

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.OpenVipRsp
import com.evdanex.qiyou.entity.VipInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.ui.integral.RechargeIntegralActivity
import com.evdanex.qiyou.ui.task.IntegralTaskActivity
import com.evdanex.qiyou.util.DateUtils
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_my_vip.*
import java.util.HashMap

class MyVipActivity : BaseCompatActivity() {

    private var comboAdapter: VipComboAdapter? = null

    private var payTypeAdapter: VipPayTypeAdapter? = null

    private var privilegeAdapter: VipPrivilegeAdapter? = null

    /**
     * Set to true after a non-integral open call succeeds and never cleared here, so from then on
     * each onResume reloads the data.
     */
    private var isPaying = false

    override fun isSetStatusBar(): Boolean {
        return false
    }

    override fun getRes(): Int {
        return R.layout.activity_my_vip
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        title_layout?.setBackgroundColor(Color.TRANSPARENT)
        val statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this)
        val layoutParam = title_layout?.layoutParams
        // The title bar grows by the status bar height and is padded down by the same amount, so
        // its icons sit below the translucent status bar; e.g. if dip2px gives 150 px and the
        // status bar is 72 px, the bar is 222 px tall with 72 px of top padding.
        layoutParam?.height = DisplayUtil.dip2px(this, 50f) + statusBarHeight
        title_layout?.layoutParams = layoutParam
        title_layout?.setPadding(0, statusBarHeight, 0, 0)
        iv_back?.setOnClickListener { finish() }
        iv_back?.setImageResource(R.mipmap.icon_back_white)

        // This is only a first guess from the cached user; showVipInfo replaces the title once
        // member_end is known.
        tv_page_title?.text = if (UserMgr.getUser().is_member == "1") "续费会员" else "开通会员"
        tv_page_title?.setTextColor(Color.WHITE)

        recycler_combo?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        comboAdapter = VipComboAdapter()
        comboAdapter?.setOnItemClickListener { _, _, position ->
            comboAdapter?.changeSelectPosition(position)
            refreshPrice()
        }
        recycler_combo?.adapter = comboAdapter

        recycler_privilege?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        privilegeAdapter = VipPrivilegeAdapter()
        recycler_privilege?.adapter = privilegeAdapter

        recycler_paytype?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        payTypeAdapter = VipPayTypeAdapter()
        payTypeAdapter?.setOnItemClickListener { _, _, position ->
            payTypeAdapter?.changeSelectPosition(position)
            // The tapped pay type is also stored on comboAdapter, because refreshPrice reads the
            // pay type from there and not from payTypeAdapter.
            val item: VipInfo.PayType? = payTypeAdapter?.getItem(position)
            comboAdapter?.payType = item
            refreshPrice()
        }
        recycler_paytype?.adapter = payTypeAdapter
    }

    private fun refreshPrice() {
        val payType = comboAdapter?.payType
        val selectItemInfo = comboAdapter?.getSelectItemInfo()
        // Only the type "integral" switches to integral pricing. For example, with integral
        // selected and a plan whose integral is "300", the label reads 积分 and the amount 300; any
        // other type shows ￥ and the plan's price. A missing plan or value shows "-".
        val isIntegral = payType?.type == "integral"
        layout_recharge_integral?.visibility = if (isIntegral) View.VISIBLE else View.GONE
        tv_current_type_name?.text = if (isIntegral) "积分" else "￥"
        tv_current_integral?.text = (if (isIntegral) selectItemInfo?.integral else selectItemInfo?.price) ?: "-"
    }

    override fun initEvent() {
        super.initEvent()
        // The plan is checked before the pay type, so only the first missing choice gets a toast
        // and nothing is sent.
        tv_open.setOnClickListener {
            val memberCombo = comboAdapter?.getSelectItemInfo()
            val payType = payTypeAdapter?.getSelectItemInfo()
            if (memberCombo == null) {
                ToastUtil.show("请选择你要开通的套餐")
                return@setOnClickListener
            }
            if (payType == null) {
                ToastUtil.show("请选择支付方式")
                return@setOnClickListener
            }
            openVip(memberCombo,payType)
        }

        // A retry from the empty view uses the default flag true, so it hides the empty view or
        // marks it failed again.
        empty_view?.setLoadListener { getVipInfo() }

        tv_recharge?.setOnClickListener { startActivity(Intent(this,RechargeIntegralActivity::class.java)) }
    }

    override fun initData() {
        super.initData()
        getVipInfo()
    }

    override fun onResume() {
        super.onResume()
        if (isPaying) {
            // The null flag redraws only: no toast, no empty-view change and no progress
            // dismissal, since no dialog is open after returning from the payment page.
            getVipInfo(null)
        }
    }

    private fun showVipInfo(vipInfo: VipInfo) {
        comboAdapter?.setNewInstance(vipInfo.member_combo)
        // The plan adapter's pay type resets to the first entry on every load, or to null if the
        // list is null or empty.
        comboAdapter?.payType = vipInfo.payType?.firstOrNull()
        privilegeAdapter?.setNewInstance(vipInfo.privilege)
        payTypeAdapter?.setNewInstance(vipInfo.payType)

        tv_name?.text = vipInfo.name
        ImgLoadUtil.loadHead(iv_head, vipInfo.head)

        val end = vipInfo.member_end
        val date = DateUtils.dateStringToDate(end, DateUtils.DatePattern.ALL_TIME)
        val current = System.currentTimeMillis()
        // Renewal wording is used only when member_end parses to a time after now; an unparsable
        // or past date falls back to the "open" wording.
        if (date != null && date.time > current) {
            tv_desc?.text = "会员有效期 " + DateUtils.dateToString(date, DateUtils.DatePattern.ONLY_DAY1)
            tv_open?.text = "续费"
            tv_page_title?.text = "续费会员"
        } else {
            tv_desc?.text = "开通会员，畅享尊贵会员权益"
            tv_open?.text = "开通"
            tv_page_title?.text = "开通会员"
        }
        refreshPrice()
    }


    /***
     * 获取会员信息
     */
    fun getVipInfo(isInit: Boolean? = true) {
        // isInit true means first load or retry, false means reload after an integral open that
        // already succeeded, and null means a silent reload after returning from payment.
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = UserMgr.getUid()
        getApiService().getIntegralMemberData(params)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<VipInfo>() {
                    override fun success(t: VipInfo) {
                       showVipInfo(t)
                       // showVipInfo runs before the flag check, so all three modes redraw the
                       // screen even when no other reaction follows.
                       if (isInit == null) {
                        return
                       }
                        if (isInit) {
                            empty_view?.visibility = View.GONE
                        } else {
                            dismissProgress()
                            // The success toast belongs here because the false path only follows a
                            // successful integral open.
                            ToastUtil.show("开通成功")
                        }
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        if (isInit == null) {
                            return
                        }
                        if (isInit) {
                            empty_view?.setLoadFail()
                        } else {
                            // On this path the membership may already be open while the screen
                            // still shows old data, hence the hint to re-enter the page.
                            ToastUtil.show("刷新失败，请重新进入页面以刷新")
                            dismissProgress()
                        }
                    }

                })
    }

    private fun openVip(memberCombo: VipInfo.MemberCombo, payType: VipInfo.PayType) {
        showProgress()
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = UserMgr.getUid()
        params["member_flag"] = memberCombo.flag
        params["type"] = payType.type
        // Not resent: a lost reply may still have opened the membership and spent the integral.
        getApiService().openIntegralMember(params)
                .compose(IoMainScheduler())
                .subscribe(object : ResultObserver<OpenVipRsp>() {
                    override fun success(t: OpenVipRsp) {
                        // For integral payment the progress dialog stays up; getVipInfo(false)
                        // dismisses it on both success and error.
                        if (payType.type == "integral") {
                            getVipInfo(false)
                        } else {
                            // Set before the web page opens, so coming back to this activity
                            // triggers the silent reload in onResume.
                            isPaying = true
                            dismissProgress()
                            ToastUtil.show("请在120秒内完成支付，不然充值成功也不会到账！")
                            WebActivity.start(this@MyVipActivity, "", t.url)
                        }
                    }

                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        dismissProgress()
                        // Error code 2 leads to the recharge dialog instead of showing the server
                        // message.
                        if (code == 2) {
                            showRechargeDialog()
                        } else {
                            ToastUtil.show(msg)
                        }
                    }
                })
    }

    fun showRechargeDialog() {
        val message = SpannableString("您的积分已不足，请充值积分或获取积分再下载。")
        val foregroundColorSpan1 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_main_pink))
        // Each span covers the four characters of its phrase. indexOf finds the first match, and
        // each phrase occurs once in this message.
        message.setSpan(foregroundColorSpan1, message.indexOf("充值积分"), message.indexOf("充值积分") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val foregroundColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_main_pink))
        message.setSpan(foregroundColorSpan2, message.indexOf("获取积分"), message.indexOf("获取积分") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The first callback opens the integral task screen and the second opens integral
        // recharge.
        DialogUtils.showTipsDialog(this, null, message, "积分任务", "去充值", false, {
            startActivity(Intent(this, IntegralTaskActivity::class.java))
        }, {
            startActivity(Intent(this, RechargeIntegralActivity::class.java))
        })
    }

}
