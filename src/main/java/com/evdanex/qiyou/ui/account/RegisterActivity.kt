/*
 * Runs a form of phone number, SMS code and password. getCode checks the number, asks the server
 * to send a code of type codeType, then locks the send button behind a 60-second countdown. submit
 * checks the fields, calls the overridable submit request, and calls done on success. Subclasses
 * reuse the whole flow by overriding codeType, initView, the three-argument submit and done.
 */
package com.evdanex.qiyou.ui.account

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.result.ResultEntity
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.util.FileUtil
import com.evdanex.qiyou.util.RegularUtils
import com.evdanex.qiyou.util.dialog.ToastUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_edit_password_by_code.*

/**
 * 注册：手机号（登录页带来的 "phone"）、短信验证码和密码；注册成功后去登录页登录。
 * 找回密码页 [RetrievePasswordActivity] 用同一页面，只换标题、验证码类型和接口。
 */
open class RegisterActivity : BaseCompatActivity() {

    /** 发送验证码的类型：4 注册 */
    protected open val codeType = 4

    // Kept so that onDestroy can cancel it; otherwise a running countdown would keep updating the
    // button of a closed screen.
    private var timer: CountDownTimer? = null

    override fun getRes(): Int = R.layout.activity_edit_password_by_code

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "注册"
        tv_edit.text = "注册"
        et_pwd.hint = "请设置密码，至少6位"
        et_account.setText(intent.getStringExtra("phone"))
        tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_main_pink))
        tv_get_code.setOnClickListener { getCode() }
        tv_edit.setOnClickListener { submit() }
    }

    private fun getCode() {
        val phone = et_account.text.toString().trim()
        if (!RegularUtils.isMobile(phone)) {
            ToastUtil.show("请输入正确的手机号")
            return
        }
        showProgress()
        // codeType is read through the overridable property, so a subclass's value goes into the
        // request.
        getApiService().getCode(hashMapOf<String, Any>("phone" to phone, "type" to codeType))
            .compose(IoMainScheduler())
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    dismissProgress()
                    // The button is disabled only after the server accepts; on error it stays
                    // enabled so the user can retry at once.
                    tv_get_code.isEnabled = false
                    timer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division drops the fraction: with 59500 ms left it shows
                            // 59秒.
                            tv_get_code.text = "${millisUntilFinished / 1000}秒"
                        }

                        override fun onFinish() {
                            tv_get_code.text = "再次发送"
                            tv_get_code.isEnabled = true
                        }
                    }.start()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    private fun submit() {
        val phone = et_account.text.toString().trim()
        val code = et_code.text.toString().trim()
        val pwd = et_pwd.text.toString()
        // Checks run in the order phone, code, password, and stop at the first failure with a
        // toast.
        if (!RegularUtils.isMobile(phone)) {
            ToastUtil.show("请输入正确的手机号")
            return
        }
        if (TextUtils.isEmpty(code)) {
            // The toast reuses the code field's hint text as its message.
            ToastUtil.show(et_code.hint.toString())
            return
        }
        // The password is not trimmed, so spaces count toward the six characters.
        if (pwd.length < 6) {
            ToastUtil.show("密码至少6位")
            return
        }
        showProgress()
        submit(phone, code, pwd)
            .compose(IoMainScheduler())
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    dismissProgress()
                    done()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    // Returns the request without subscribing; the caller adds threading and the observer, so an
    // override only picks the endpoint and parameter names.
    protected open fun submit(phone: String, code: String, pwd: String): Observable<ResultEntity<NULL>> =
        getApiService().register(hashMapOf("phone" to phone, "code" to code, "pwd" to pwd))

    /** 注册成功：记下本机注册过的手机号（登录页据此不再让本机注册）；登录页已关闭，重新打开它登录 */
    protected open fun done() {
        FileUtil.savePhoneSecretSecurity(et_account.text.toString().trim())
        ToastUtil.show("注册成功，请登录")
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    // Cancel first, so no tick runs while the views are being torn down.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
