/*
 * Shows a bottom payment dialog for one AppLotteryPackageDetails and creates an order through
 * apiService.buyRandomPackage when the pay button is tapped. details and block are set only
 * through instance(); initView reads details for the labels, and the two radio buttons change
 * payType. A successful order hands its order_id to block, starts PayStatusCheckManager on it,
 * opens the returned url and closes the dialog. A failure only shows the message.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.OrderInfo
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageDetails
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

class ApplicationLotteryPayFragment : BaseBottomDialogFragment() {
    private var details: AppLotteryPackageDetails? = null
    /**
     * Sent as pay_type. rb_wx sets 1 and rb_zfb sets 0, and only click listeners change it, so 1
     * is sent when neither button is tapped.
     */
    private var payType = 1 //微信
    /**
     * Caller's callback, given the new order_id before the dialog is dismissed.
     */
    private var block: ((String) -> Unit)? = null

    companion object {
        fun instance(
            details: AppLotteryPackageDetails?,
            block: (orderId: String) -> Unit
        ): BaseBottomDialogFragment {
            return ApplicationLotteryPayFragment().apply {
                this.details = details
                this.block = block
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_application_lottery_pay
    }

    override fun initData() {

    }

    override fun initDialogStyle() {
        // The base style is applied first, and the lines below then make loadingDialog, if
        // present, unable to close by back or by an outside touch while the request runs.
        super.initDialogStyle()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * If details is null, each template prints the text null, e.g. 订单编号：null.
     */
    override fun initView() {
        view?.findViewById<TextView>(R.id.tv_goods_name)?.text =
            "商品名称：${details?.name}"
        view?.findViewById<TextView>(R.id.tv_goods_price)?.text =
            "￥ ${details?.price}"
        view?.findViewById<TextView>(R.id.tv_order_number)?.text =
            "订单编号：${details?.id}"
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

    private fun createOrder() {
        showProgress()
        val map = mutableMapOf<String, Any>()
        //参数写入
        map["uid"] = UserMgr.getUid()
        // With no details an empty goods_id is still sent rather than the key being left out.
        map["goods_id"] = details?.id ?: ""
        map["pay_type"] = payType
        apiService.buyRandomPackage(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<OrderInfo>() {
                override fun success(t: OrderInfo) {
                    dismissProgress()
                    block?.invoke(t.order_id)
                    ToastUtil.show("请在120秒内完成支付，支付完成后请到获奖记录中开启宝箱！")
                    PayStatusCheckManager.getInstance()
                        .startCheckPayStatus(t.order_id)
                    // context is read before dismiss(), so the fragment is still attached when the
                    // web page is opened.
                    JumpUtils.jumpToWeb(context, t.url)
                    dismiss()
                }

                // The dialog stays open, so the user can change payType and tap pay again.
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                    ToastUtil.show(msg)
                }
            })
    }
}
