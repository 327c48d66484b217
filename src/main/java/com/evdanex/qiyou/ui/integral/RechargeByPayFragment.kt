/*
 * Shows recharge amounts in a two-column grid for the pay method chosen in a footer, and creates a
 * pay order for the selected amount. instance copies the WeChat and Alipay price lists into the
 * fragment. initView builds the adapter and adds the footer, which may switch payType to the only
 * open method, then loads that method's list and selects its first item. Tapping a footer radio
 * button swaps the adapter data and selects item 0 again. createOrder sends the uid, payType and
 * selected price, then opens the returned URL in WebActivity.
 */
package com.evdanex.qiyou.ui.integral

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.MoneyInfo
import com.evdanex.qiyou.entity.OrderInfo
import com.evdanex.qiyou.entity.RechargeInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.WebActivity
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

class RechargeByPayFragment : BaseFragment() {


    companion object {
        fun instance(rechargeInfo: RechargeInfo, moneyInfo: MoneyInfo): RechargeByPayFragment {
            return RechargeByPayFragment().apply {
                this.rechargeInfo = rechargeInfo
                // A null or empty list from moneyInfo is skipped, so that pay method's list stays
                // empty.
                if (!moneyInfo.wxpay.isNullOrEmpty()) {
                    wePayList.addAll(moneyInfo.wxpay)
                }
                if (!moneyInfo.alipay.isNullOrEmpty()) {
                    alipayList.addAll(moneyInfo.alipay)
                }
            }
        }
    }

    private var rechargeInfo: RechargeInfo? = null
    private val wePayList = arrayListOf<MoneyInfo.MoneyPrice>()
    private val alipayList = arrayListOf<MoneyInfo.MoneyPrice>()

    // 0 = Alipay, 1 = WeChat Pay
    private var payType = 0
    /**
     * Any payType other than 0 gives the WeChat list; the returned list is the live field, not a
     * copy.
     */
    private fun getList(): MutableList<MoneyInfo.MoneyPrice> {
        return if (payType == 0) alipayList else wePayList
    }

    override fun getRes(): Int {
        return R.layout.fragment_recharge_by_pay
    }

    private var adapter: RechargeByPayAdapter? = null
    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.recycler)
            .layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        adapter = RechargeByPayAdapter().apply {
            setOnItemClickListener { _, _, position ->
                selectItem(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // initFooter adds the footer to the adapter, so it must run after the adapter exists. It
        // may also change payType, so it runs before the list of that pay type is loaded.
        initFooter()
        adapter?.setNewInstance(getList())
        // The check is needed because selectItem indexes getList() directly and would throw on an
        // empty list.
        if (getList().isNotEmpty()) {
            selectItem(0)
        }
        view?.findViewById<QMUIRoundButton?>(R.id.btn_pay)?.setOnClickListener { createOrder() }
    }

    private fun createOrder() {
        // A null selection shows a toast and returns before any progress dialog is shown.
        val price = adapter?.getSelectedItem() ?: run {
            ToastUtil.show("请选择需要充值的积分")
            return
        }
        showProgress()

        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        // Sent as 0 for Alipay or 1 for WeChat Pay, the same value that picks the list.
        map["type"] = payType
        map["money"] = price.price
        map["version"] = 2
        getApiService().createPayOrder(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<OrderInfo>() {
                override fun success(t: OrderInfo) {
                    dismissProgress()
                    ToastUtil.show("请在120秒内完成支付，不然充值成功也不会到账！")
                    WebActivity.start(context, "", t.url)
                }

                override fun error(msg: String, code: Int) {
                    // Both success and error dismiss the progress dialog opened in createOrder.
                    super.error(msg, code)
                    dismissProgress()
                    ToastUtil.show(msg)
                }
            })

    }

    private fun selectItem(position: Int) {
        // The position must be valid for the current list. The adapter highlight and the amount
        // label are updated together, so a price of 30 shows as "￥30".
        val price = getList()[position]
        adapter?.setSelectPosition(position)
        view?.findViewById<TextView?>(R.id.tv_money_num)?.text = "\uffe5" + price.price
    }

    private fun initFooter() {
        val view = View.inflate(context, R.layout.footer_recharge_by_pay, null)
        view.findViewById<RadioButton>(R.id.rb_wx).setOnClickListener {
            payType = 1
            adapter?.setNewInstance(getList())
            if (getList().isNotEmpty()) {
                selectItem(0)
            }
        }
        view.findViewById<RadioButton>(R.id.rb_zfb).setOnClickListener {
            payType = 0
            adapter?.setNewInstance(getList())
            if (getList().isNotEmpty()) {
                selectItem(0)
            }
        }
        // When both methods are open, payType keeps its current value. Otherwise only the open
        // method's button is shown and payType is set to it. If neither is open, both buttons are
        // hidden and payType is left unchanged.
        if (rechargeInfo?.isOpenWePay == true && rechargeInfo?.isOpenAlipay == true) {
            view.findViewById<RadioButton?>(R.id.rb_wx)?.visibility = View.VISIBLE
            view.findViewById<RadioButton?>(R.id.rb_zfb)?.visibility = View.VISIBLE
        } else {
            if (rechargeInfo?.isOpenWePay == true) {
                payType = 1
                view.findViewById<RadioButton?>(R.id.rb_wx)?.visibility = View.VISIBLE
            } else {
                view.findViewById<RadioButton?>(R.id.rb_wx)?.visibility = View.GONE
            }
            if (rechargeInfo?.isOpenAlipay == true) {
                payType = 0
                view.findViewById<RadioButton?>(R.id.rb_zfb)?.visibility = View.VISIBLE
            } else {
                view.findViewById<RadioButton?>(R.id.rb_zfb)?.visibility = View.GONE
            }
        }
        // The footer is attached through the adapter, so adapter must already exist when this
        // runs.
        adapter?.addFooterView(view)
    }
}
