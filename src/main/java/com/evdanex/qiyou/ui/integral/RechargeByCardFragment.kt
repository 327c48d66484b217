/*
 * Card-code recharge page. initView wires the recharge and buy buttons, and initData loads the
 * page's descriptive HTML. Each of the three requests goes through IoMainScheduler and retryWhen
 * with RetryWithDelay(2, 300) before its observer runs. The buy-link and recharge calls show a
 * progress indicator before the request and dismiss it in both success and error. After a recharge
 * succeeds, the fragment shows a tips dialog and asks a RechargeIntegralActivity host to reload
 * the balance.
 */
package com.evdanex.qiyou.ui.integral

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.UserIntegral
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

/**
 * 卡密充值
 */
class RechargeByCardFragment : BaseFragment() {

    override fun getRes(): Int = R.layout.fragment_recharge_by_card

    override fun initView() {
        super.initView()

        // requireView throws if the fragment has no view, so these lookups rely on initView
        // running after the view is created.
        requireView().findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            addUserIntegral()
        }
        requireView().findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            getBuyUrl()
        }
    }

    override fun initData() {
        super.initData()

        getPageContent()


    }

    private fun getPageContent() {
        val map = HashMap<String, Any>()
        map["type"] = "11"
        getApiService().getPageContent(
            map
        ).compose(IoMainScheduler())
            .retryWhen(
                RetryWithDelay(
                    2, 300
                )
            )
            .subscribe(object : ResultObserver<Map<String, String>>() {
                // A reply without a "content" key leaves s null.
                override fun success(t: Map<String, String>) {
                    val s = t["content"]
                    // Html.FROM_HTML_MODE_LEGACY needs API level 24 or higher.
                    // The page may have been left before the reply came: then there is no view.
                    view?.findViewById<TextView>(R.id.tv_des)?.text = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
                }
            })
    }

    private fun getBuyUrl() {
        // Progress is shown before the request. The error and success overrides both dismiss it,
        // so it does not stay up on failure.
        showProgress()
        val map = HashMap<String, Any>()
        map["fields"] = "card_buy_link"
        getApiService().getH5Url(
            map
        ).compose(IoMainScheduler())
            .retryWhen(
                RetryWithDelay(
                    2, 300
                )
            )
            .subscribe(object : ResultObserver<Map<String, String>>() {
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }

                override fun success(t: Map<String, String>) {
                    dismissProgress()
                    // The check only asks whether the reply has any key. The "card_buy_link" value
                    // is looked up afterwards and is passed on as-is.
                    if (t.keys.isNotEmpty()) {
                        JumpUtils.jumpToWeb(context, t["card_buy_link"])
                    } else {
                        ToastUtil.show("未获取到充值地址 , 请重试")
                    }
                }
            })
    }

    private fun addUserIntegral() {
        // Emptiness is checked on the trimmed text, as it is sent, so spaces alone count as empty.
        if (requireView().findViewById<EditText>(R.id.et_pwd).text.toString().trim { it <= ' ' }.isEmpty()) {
            ToastUtil.show("卡密不能为空")
            return
        }
        // When the user is not logged in, nothing else happens: there is no request, no progress
        // indicator and no message.
        if (UserMgr.isLogin()) {
            showProgress()
            val uid = UserMgr.getUid()
            val map = HashMap<String, Any>()
            map["uid"] = uid
            // The code is read and trimmed again here, the same way as in the emptiness check.
            // trim { it <= ' ' } strips spaces and control characters from both ends.
            map["card_pwd"] = requireView().findViewById<EditText>(R.id.et_pwd).text.toString().trim { it <= ' ' }
            getApiService().addUserIntegral(
                map
            ).compose(IoMainScheduler())
                .retryWhen(
                    RetryWithDelay(
                        2, 300
                    )
                )
                .subscribe(object : ResultObserver<UserIntegral>() {
                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        // After super.error, the server message is also shown as a toast, and then
                        // progress is dismissed.
                        ToastUtil.show(msg)
                        dismissProgress()
                    }

                    override fun success(t: UserIntegral) {

                        dismissProgress()

                        // Example: integral 50 gives message "50积分". The reply becomes
                        // "您充值的50积分已到账…", and the span covers indices 4 to 8.
                        val message = t.integral.toString() + "积分"

                        val replyContent = "您充值的${message}已到账，请注意查收，如有问题请联系客服。"

                        val text = SpannableString(replyContent)
                        val color = ContextCompat.getColor(requireActivity(), R.color.color_main_pink)
                        val span = ForegroundColorSpan(color)
                        // message is built into replyContent, so indexOf always finds it and the
                        // span bounds are valid.
                        text.setSpan(
                            span,
                            text.indexOf(message,startIndex = 0,ignoreCase = false),
                            text.indexOf(message,startIndex = 0,ignoreCase = false) + message.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // The dialog shows the colored text. The safe cast then refreshes the
                        // balance only when the host is a RechargeIntegralActivity and does
                        // nothing otherwise.
                        DialogUtils.showTipsDialog(
                            requireActivity(),
                            message = text
                        )
                        (activity as? RechargeIntegralActivity)?.getUserIntegral()

                    }
                })
        }
    }

}
