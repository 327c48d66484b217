/*
 * Daily sign-in screen: the button sends the user's uid to the sign-in API while a progress
 * indicator shows. On success the button is disabled and a tips dialog shows the points and
 * experience earned. On error the base ResultObserver handling runs and the progress is dismissed,
 * leaving the button enabled for another try.
 */
package com.evdanex.qiyou.ui.integral

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.SignInInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.UserMgr
import kotlinx.android.synthetic.main.activity_clock_in.*

/**
 * 每日签到：签到成功弹框显示获得的积分和经验；今天已签到过时服务器拒绝，提示其原因
 */
class ClockInActivity : BaseCompatActivity() {

    override fun getRes(): Int = R.layout.activity_clock_in

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "每日签到"
        tv_sign_in.setOnClickListener { signIn() }
    }

    private fun signIn() {
        showProgress()
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        getApiService().signIn(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<SignInInfo>() {
                override fun success(t: SignInInfo) {
                    dismissProgress()
                    // Disabling the button stops further sign-in requests from this screen after a
                    // success.
                    tv_sign_in.isEnabled = false
                    tv_sign_in.text = "今日已签到"
                    DialogUtils.showTipsDialog(this@ClockInActivity, message = "签到成功，获得${t.integral}积分、${t.exp}经验")
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }
}
