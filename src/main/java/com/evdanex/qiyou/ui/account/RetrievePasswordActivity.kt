/*
 * Reuses the registration form to reset a password: it sends verification code type 5, posts the
 * new password to the retrieve endpoint, and on success only closes this screen.
 */
package com.evdanex.qiyou.ui.account

import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.result.ResultEntity
import com.evdanex.qiyou.util.dialog.ToastUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_edit_password_by_code.*

/**
 * 找回密码：注册过的手机号收到的验证码和新密码；成功后回到登录页。
 */
class RetrievePasswordActivity : RegisterActivity() {

    /** 发送验证码的类型：5 找回密码 */
    override val codeType = 5

    override fun initView() {
        super.initView()
        tv_page_title.text = "找回密码"
        tv_edit.text = "确认修改"
        et_pwd.hint = "请输入新密码"
    }

    // Validation is the same as for registration; only the endpoint and the password key newpwd
    // differ.
    override fun submit(phone: String, code: String, pwd: String): Observable<ResultEntity<NULL>> =
        getApiService().retrievePassword(hashMapOf("phone" to phone, "code" to code, "newpwd" to pwd))

    override fun done() {
        ToastUtil.show("密码已重置，请登录")
        finish()
    }
}
