/*
 * Lets the user trade integral for lottery chances in a bottom dialog. initView reads the
 * per-chance cost from the IntegralLotterySetting passed to instance and wires the minus, plus,
 * max and exchange buttons. Each count button changes currentExchangeNum and redraws through
 * updateIntegral. initData draws the starting count of 1 and loads the user's remaining integral.
 * Exchange sends the count with the uid; on success block runs and the dialog closes.
 */
package com.evdanex.qiyou.ui.lottery

import android.widget.ImageView
import android.widget.TextView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.UserIntegral
import com.evdanex.qiyou.entity.lottery.IntegralLotterySetting
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr

class ExchangeLotteryNumFragment : BaseBottomDialogFragment() {
    /**
     * Parsed from UserIntegral.integral in getUserIntegral; keeps its previous value when that
     * string is not a whole number.
     */
    private var remainingIntegral: Int = 0
    private var integralLotterySetting: IntegralLotterySetting? = null
    /**
     * Cost of one chance; it stays at 30 when the setting is missing or exc_integral cannot be
     * parsed.
     */
    private var excIntegral: Int = 30
    private var currentExchangeNum: Int = 1
    /**
     * Upper bound for the plus button and the count the max button jumps to; it is not tied to the
     * remaining integral.
     */
    private var maxExchangeNum: Int = 999
    private var block: (() -> Unit)? = null

    override fun initView() {
        try {
            // A null setting or a null exc_integral falls back to "30". A non-numeric string makes
            // toInt throw, which is caught, so excIntegral keeps its previous value, which is 30
            // on the first run.
            excIntegral = (integralLotterySetting?.exc_integral ?: "30").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view?.findViewById<TextView>(R.id.tv_exchange_tips)?.apply {
            text = getString(R.string.lottery_exchange_tips, excIntegral.toString())
        }
        view?.findViewById<ImageView>(R.id.iv_sub)?.setOnClickListener {
            // The count never drops below 1; at 1 a tap only redraws.
            if (currentExchangeNum > 1) {
                currentExchangeNum -= 1
            }
            updateIntegral()
        }
        view?.findViewById<ImageView>(R.id.iv_plus)?.setOnClickListener {
            if (currentExchangeNum < maxExchangeNum) {
                currentExchangeNum += 1
            }
            updateIntegral()
        }
        view?.findViewById<QMUIRoundButton>(R.id.btn_max)?.setOnClickListener {
            currentExchangeNum = maxExchangeNum
            updateIntegral()
        }
        view?.findViewById<QMUIRoundButton>(R.id.btn_exchange)?.setOnClickListener {
            exchangeLotteryNumber()
        }
    }

    /**
     * Shows the count and the total cost. For example, a cost of 30 and a count of 4 put 120 on
     * the exchange button.
     */
    private fun updateIntegral() {
        view?.findViewById<TextView>(R.id.tv_num)?.text = currentExchangeNum.toString()
        view?.findViewById<QMUIRoundButton>(R.id.btn_exchange)?.apply {
            text = getString(
                R.string.exchange_lottery_integral,
                (excIntegral * currentExchangeNum).toString()
            )
        }
    }

    override fun initData() {
        updateIntegral()
        getUserIntegral()
    }

    private fun getUserIntegral() {
        // Logged-out users get no request, so the remaining-integral text is left unchanged.
        if (UserMgr.isLogin()) {
            val uid = UserMgr.getUid()
            getApiService().getUserIntegral(uid)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<UserIntegral>() {
                    override fun success(t: UserIntegral) {
                        try {
                            remainingIntegral = t.integral.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        view?.findViewById<TextView>(R.id.tv_remaining_integral)?.apply {
                            // Shows the raw string from the server even when the toInt call above
                            // failed.
                            text = getString(R.string.remaining_integral, t.integral.toString())
                        }
                    }
                })
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_exchange_lottery_num

    private fun exchangeLotteryNumber() {
        // Progress is dismissed on both success and error. On success block runs before the dialog
        // closes, and on error the dialog stays open.
        showProgress()
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = UserMgr.getUid()
        params["count"] = currentExchangeNum
        // Not resent: a lost reply may still have spent the integral.
        getApiService().exchangeLotteryNumber(params)
            .compose(IoMainScheduler())
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    block?.invoke()
                    dismissProgress()
                    dismiss()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    companion object {
        /**
         * The setting must be stored here before initView reads it; a fragment built any other way
         * uses the default cost of 30.
         */
        fun instance(integralLotterySetting: IntegralLotterySetting, block: () -> Unit): ExchangeLotteryNumFragment {
            val fragment = ExchangeLotteryNumFragment()
            fragment.integralLotterySetting = integralLotterySetting
            fragment.block = block
            return fragment
        }
    }
}
