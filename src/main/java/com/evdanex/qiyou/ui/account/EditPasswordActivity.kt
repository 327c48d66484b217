/*
 * Changes the password using the old one. The button checks both fields, then sends uid, old and
 * new password to the edit-password call. On success it closes with result code 7. The progress
 * dialog appears only after the checks pass, and both the success and error paths dismiss it.
 */
package com.evdanex.qiyou.ui.account

import android.text.TextUtils

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_password.*

import java.util.HashMap

class EditPasswordActivity: BaseCompatActivity() {

    override fun getRes(): Int {
        return R.layout.activity_edit_password
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_page_title.text = "修改密码"

        tv_edit.setOnClickListener {
            editPassword()
        }
    }

    private fun editPassword() {
        val pwd = et_pwd?.text.toString()
        val pwdNew = et_new_pwd?.text.toString()
        // Each empty field shows its own hint text as the toast, so the message follows the
        // layout. Checks run on the old password first, then the new one, and stop at the first
        // failure.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(et_pwd.hint.toString())
            return
        }
        if (TextUtils.isEmpty(pwdNew)) {
            ToastUtil.show(et_new_pwd.hint.toString())
            return
        }

        // Only the new password has a minimum length. For example, "abc12" (5 characters) is
        // rejected here, while any non-empty old password passes.
        if (pwdNew.length < 6) {
            ToastUtil.show("密码至少6位")
            return
        }
        showProgress()
        val params = HashMap<String, Any>()
        params["uid"] = UserMgr.getUid()
        params["oldpwd"] = pwd
        params["newpwd"] = pwdNew

        getApiService().editPassword(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    dismissProgress()
                    ToastUtil.show("修改成功")
                    setResult(7, intent)
                    finish()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }
}
