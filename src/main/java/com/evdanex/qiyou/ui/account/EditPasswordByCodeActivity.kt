/*
 * Resets the password with an SMS code. The phone field is prefilled from the stored user, the
 * code button asks for a code, and the submit button sends uid, code and new password. A
 * successful code request stores the phone in getCodePhone and starts a 60-second countdown. While
 * getCodePhone is set the code button stays disabled, and the timer's finish clears it and
 * re-enables the button. onDestroy cancels and drops the timer so its callbacks stop touching
 * views after teardown.
 */
package com.evdanex.qiyou.ui.account

import android.os.CountDownTimer
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.RegularUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_password_by_code.*

import java.util.HashMap

class EditPasswordByCodeActivity: BaseCompatActivity() {
    /**
     * Phone the last code was sent to. Non-null means a countdown is running and the code button
     * must stay disabled.
     */
    private var getCodePhone: String? = null
    override fun getRes(): Int {
        return R.layout.activity_edit_password_by_code
    }


    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_page_title.text = "修改密码"
        tv_get_code.setOnClickListener {
            getCode()
        }
        tv_edit.setOnClickListener {
            phonePassword()
        }
    }

    override fun initData() {
        super.initData()
        et_account.setText(UserMgr.getUser().phone)
        refreshGetCodeButtonStatus()
    }

    /**
     * Runs only at startup and when the countdown starts or ends, not on each edit, so the colour
     * reflects the phone as it was at those moments.
     */
    private fun refreshGetCodeButtonStatus() {
        tv_get_code.isEnabled = getCodePhone == null
        val phone: String = et_account.text.toString().trim()
        if (RegularUtils.isMobile(phone) || !TextUtils.isEmpty(getCodePhone)) {
            tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_main_pink))
        } else {
            tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_bd))
        }
    }

    private fun getCode() {
        val phone: String = et_account.text.toString().trim()
        // The phone is checked again here because the colour is only a hint, and enabling the
        // button depends only on getCodePhone.
        if (!RegularUtils.isMobile(phone)) {
            ToastUtil.show("请输入正确的手机号")
            return
        }
        val param = hashMapOf<String, Any>(
            "uid" to UserMgr.getUid(),
            "phone" to phone,
            "type" to 2
        )
        showProgress()
        getApiService().getCode(param)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable at once.
                    showTime()
                    dismissProgress()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    /**
     * Built once with the activity. It runs for 60 s and ticks each second, and integer division
     * shows, for example, 42500 ms left as "42秒".
     */
    private var timer: CountDownTimer? = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = (millisUntilFinished / 1000).toString() + "秒"
            tv_get_code.setTextColor(
                ContextCompat.getColor(
                    this@EditPasswordByCodeActivity,
                    R.color.color_main_pink
                )
            )
        }

        override fun onFinish() {
            tv_get_code.text = "再次发送"
            getCodePhone = null
            refreshGetCodeButtonStatus()
        }
    }

    private fun showTime() {
        getCodePhone = et_account.text.toString().trim()
        refreshGetCodeButtonStatus()
        timer?.start()
    }

    private fun phonePassword() {
        val phone: String = et_account.text.toString().trim()
        val code = et_code.text.toString().trim()
        // The phone is only checked for being non-empty and is not sent; the request identifies
        // the user by uid and code.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(et_account.hint.toString())
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(et_code.hint.toString())
            return
        }
        val pwd = et_pwd?.text.toString()
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(et_pwd.hint.toString())
            return
        }
        // Same minimum as the old-password screen: at least 6 characters.
        if (pwd.length < 6) {
            ToastUtil.show("密码至少6位")
            return
        }
        showProgress()

        val params = HashMap<String, Any>()
        params["uid"] = UserMgr.getUid()
        params["code"] = code
        params["newpwd"] = pwd


        getApiService().phonePassword(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(
            object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    ToastUtil.show("修改成功")
                    finish()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            }
        )
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
