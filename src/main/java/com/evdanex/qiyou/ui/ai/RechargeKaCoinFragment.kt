/*
 * Bottom-sheet dialog for buying coins. It loads the recharge packages into a three-column grid,
 * tracks the chosen payment method, and turns the selected package into an order whose payment
 * page opens in a WebActivity. Loading starts from initData and can be retried through the empty
 * view's load listener. A successful load preselects the first package and hides the empty view.
 * Pressing pay reads the adapter's selected item and the payType field, posts both with the user's
 * uid, and on success hands the order url to the web page and closes the dialog.
 */
package com.evdanex.qiyou.ui.ai

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.OrderInfo
import com.evdanex.qiyou.entity.ai.KaCoinPackageInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView

class RechargeKaCoinFragment : BaseBottomDialogFragment() {
    private var adapter: RechargeKaCoinAdapter? = null
    /**
     * Sent as pay_type by createOrder. It starts at 1 (WeChat) and each radio button click simply
     * overwrites it, so whichever option was clicked last wins.
     */
    private var payType = 1 // 0:支付宝，1:微信

    companion object {
        fun instance(): BaseBottomDialogFragment = RechargeKaCoinFragment()
    }

    override fun initDialogStyle() {
        super.initDialogStyle()
        // The progress dialog shown while an order is created can't be dismissed by back or
        // outside taps, so it stays up until the request's success or error handler calls
        // dismissProgress.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        adapter = RechargeKaCoinAdapter()
        // A tap only moves the selection; the order is built later from whatever is selected when
        // pay is pressed.
        adapter?.setOnItemClickListener { _, _, position ->
            this.adapter?.setSelectPosition(position)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Reruns the package request, which is how a failed or empty first load gets retried.
        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            getKaCoinRechargePackageList()
        }
        view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<RadioButton>(R.id.rb_wx)?.setOnClickListener {
            payType = 1
        }
        view?.findViewById<RadioButton>(R.id.rb_zfb)?.setOnClickListener {
            payType = 0
        }
        view?.findViewById<QMUIRoundButton>(R.id.btn_pay)?.setOnClickListener {
            createOrder()
        }
    }

    override fun initData() {
        getKaCoinRechargePackageList()
    }

    /**
     * 获取充值套餐列表
     */
    private fun getKaCoinRechargePackageList() {
        val param = mutableMapOf<String, Any>()
        param["uid"] = UserMgr.getUid()
        getApiService().getKaCoinRechargePackageList(param)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<KaCoinPackageInfo>>() {
                override fun success(list: List<KaCoinPackageInfo>) {
                    // A non-empty list replaces the adapter data and selects index 0, so pay works
                    // without any tap. An empty list leaves the grid empty and shows the no-data
                    // message instead.
                    if (list.isNotEmpty()) {
                        adapter?.setNewInstance(list.toMutableList())
                        adapter?.setSelectPosition(0)
                        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    } else {
                        view?.findViewById<EmptyView>(R.id.empty_view)?.setNoData("未获取到充值套餐")
                    }
                }

                override fun error(msg: String, status: Int) {
                    super.error(msg, status)
                    // Marks the load as failed only while the empty view is still showing. If an
                    // earlier load already filled the grid and hid it, a later failure leaves that
                    // list in place.
                    if (view?.findViewById<EmptyView>(R.id.empty_view)?.visibility == View.VISIBLE
                    ) {
                        view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                }
            })
    }

    /**
     * 创建订单
     */
    private fun createOrder() {
        val selectInfo = adapter?.getSelectedItem()
        // Null when nothing is selected or the adapter was never created; then no request is sent
        // and no progress is shown.
        if (selectInfo == null) {
            ToastUtil.show("请选择需要充值的咖币")
            return
        }
        showProgress()
        val param = mutableMapOf<String, Any>()
        param["uid"] = UserMgr.getUid()
        param["id"] = selectInfo.id // 选择的套餐Id
        param["pay_type"] = payType // 支付方式 0：支付宝，1：微信
        getApiService().rechargeKaCoin(param)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<OrderInfo>() {
                override fun success(orderInfo: OrderInfo) {
                    // Closes the progress, warns about the payment deadline, opens the returned
                    // order url with an empty title, then dismisses this dialog.
                    dismissProgress()
                    ToastUtil.show("请在120秒内完成支付，不然充值成功也不会到账！")
                    WebActivity.start(context, "", orderInfo.url)
                    dismiss()
                }

                override fun error(msg: String, status: Int) {
                    // After the base handling the server message is shown, and the dialog stays
                    // open so the user can pick again and retry.
                    super.error(msg, status)
                    dismissProgress()
                    ToastUtil.show(msg)
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.fragment_recharge_ka_coin
}
