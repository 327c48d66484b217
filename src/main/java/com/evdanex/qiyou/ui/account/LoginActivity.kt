/*
 * Runs a phone sign-in screen with two modes: verification-code login (loginType 1) and password
 * login (any other value). initView wires the buttons, and refreshLoginType reconfigures the
 * secret field for the current mode. refreshGetCodeButtonStatus keeps the account field and the
 * get-code button in step with getCodePhone. showTime sets that value after a code request
 * succeeds, and the 60-second timer clears it. login checks input with illegal, sends the phone
 * with either the code or the password to one of two endpoints, and on success stores the user and
 * token in UserMgr and closes.
 */
package com.evdanex.qiyou.ui.account

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.LoginFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.core.content.ContextCompat

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.result.ResultEntity
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.AppUtils
import com.evdanex.qiyou.util.FileUtil
import com.evdanex.qiyou.util.RegularUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_new_login.*

class LoginActivity : BaseCompatActivity() {

    // The value 1 selects code login and 2 selects password login; tv_login_type flips between
    // them, and initView forces 2 when registerMode is not "1".
    private var loginType = 1

    // Lazy, so UserMgr is read once, on first use in initView, and the same value then governs
    // both the mode toggle and the registration check.
    private val registerMode by lazy { UserMgr.getRegisterMode() }

    override fun fitWindow(): Boolean {
        return false
    }

    override fun getRes(): Int {
        return R.layout.activity_new_login
    }

    override fun getStatusColorRes(): Int {
        return R.color.C_00000000
    }

    override fun isLight(): Boolean {
        return false
    }

    override fun initView() {
        tv_welcome.text = tv_welcome.text.toString().replace("XXX", AppUtils.getAppName(this))
        et_account.addTextChangedListener(mTextWatcher)
        tv_action_1.setOnClickListener {
            login()
        }
        tv_action_2.setOnClickListener {
            jumpToRegisterPage()
        }
        tv_find_password.setOnClickListener {
            startActivity(Intent(this, RetrievePasswordActivity::class.java))
        }
        tv_login_type.setOnClickListener {
            loginType = if (loginType == 1) 2 else 1
            refreshLoginType()
        }
        tv_get_code.setOnClickListener {
            getCode()
        }
        // This runs before the final refreshLoginType so that the forced password mode is what
        // actually configures the field.
        if (registerMode != "1") {
            loginType = 2
            tv_login_type.visibility = View.GONE
        }
        refreshLoginType()
    }

    /**
     * 前往注册页
     * [phone]注册手机号，没有就不传
     */
    private fun jumpToRegisterPage(phone: String = "") {
        // In the same mode, registration is refused once FileUtil.getPhoneSecretSecurity() returns
        // a value.
        if (registerMode != "1") {
            // Any non-null result blocks registration with a toast and keeps the user on this
            // screen.
            if (FileUtil.getPhoneSecretSecurity() != null) {
                ToastUtil.show("当前手机已经注册过账号，如果忘记密码请点击找回密码重新设置密码")
                return
            }
        }
        startActivity(Intent(this, RegisterActivity::class.java).apply {
            putExtra("phone", phone)
        })
        // The login screen is finished so it does not stay underneath the registration screen.
        finish()
    }

    /**刷新登录方式*/
    private fun refreshLoginType() {
        if (loginType == 1) {
            tv_pwd.text = "验证码"
            et_pwd.hint = "请输入你的验证码"
            tv_get_code.visibility = View.VISIBLE
            tv_login_type.text = "密码登录"
            tv_find_password.visibility = View.INVISIBLE
            // Code mode uses numeric, unmasked input of at most 6 characters, limited to
            // codeDigits.
            et_pwd?.inputType = InputType.TYPE_CLASS_NUMBER
            et_pwd?.transformationMethod = null
            et_pwd?.filters = arrayOf(InputFilter.LengthFilter(6), MyInputFilter(codeDigits))
        } else {
            tv_pwd.text = "密码"
            et_pwd.hint = "请输入你的密码"
            tv_get_code.visibility = View.GONE
            tv_login_type.text = "验证码登录"
            tv_find_password.visibility = View.VISIBLE
            // Password mode masks the input and limits it to 18 characters from passwordDigits.
            et_pwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            et_pwd?.transformationMethod = PasswordTransformationMethod.getInstance()
            et_pwd?.filters = arrayOf(InputFilter.LengthFilter(18), MyInputFilter(passwordDigits))
        }
        //保持光标在输入框最后
        val text = et_pwd.text.toString()
        if (!TextUtils.isEmpty(text)) {
            et_pwd.setSelection(text.length)
        }
        // Called after every mode switch because leaving code mode must unlock the account field
        // even while a code is pending.
        refreshGetCodeButtonStatus()
    }

    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Every edit of the account field recolours the get-code button.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshGetCodeButtonStatus()
        }
    }

    /**[getCodePhone]获取验证码的手机号*/
    private var getCodePhone: String? = null

    /**刷新获取验证码按钮状态*/
    private fun refreshGetCodeButtonStatus() {
        // While a code is pending in code mode, the account field is pinned to the phone that
        // received it and locked. The watcher is removed around setText so the programmatic change
        // does not re-enter this method.
        if (loginType == 1 && getCodePhone != null) {
            et_account.removeTextChangedListener(mTextWatcher)
            et_account.setText(getCodePhone)
            et_account.setSelection(getCodePhone!!.length)
            et_account.isEnabled = false
            tv_get_code.isEnabled = false
            et_account.addTextChangedListener(mTextWatcher)
        } else {
            et_account.isEnabled = true
            tv_get_code.isEnabled = true
        }
        val account = et_account.text.toString().trim()
        // The button is grey only when the account is not a valid mobile number and no code is
        // pending. For example, typing "138" with nothing pending turns it grey. It stays
        // clickable, because getCode does its own validation.
        if (!RegularUtils.isMobile(account) && TextUtils.isEmpty(getCodePhone)) {
            tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_bd))
        } else {
            tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_main_pink))
        }
    }

    private fun getCode() {
        val account = et_account.text.toString().trim()
        if (!RegularUtils.isMobile(account)) {
            ToastUtil.show("请输入正确的手机号")
            return
        }
        val map = HashMap<String, Any>()
        map["phone"] = account
        map["type"] = 3
        showProgress()
        getApiService()
            .getCode(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    showTime()
                    dismissProgress()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                    // After the base class handles the message, error code 2 opens registration
                    // prefilled with the requested phone.
                    if (code == 2) {
                        jumpToRegisterPage(account)
                    }
                }
            })
    }

    /**60秒倒计时*/
    private var timer: CountDownTimer? = object : CountDownTimer(60 * 1000L, 1000L) {
        // When the countdown ends, getCodePhone is cleared, which unlocks the account field and
        // lets a new code be requested.
        override fun onFinish() {
            tv_get_code.text = "再次发送"
            getCodePhone = null
            refreshGetCodeButtonStatus()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Remaining seconds use integer division, so 59400 ms displays as 59.
            tv_get_code.text = "${millisUntilFinished / 1000}秒"
            tv_get_code.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.color_main_pink))
        }
    }

    private fun showTime() {
        // The phone is recorded before the refresh so the field locks to exactly the number that
        // was sent. The timer then runs for 60 s with 1 s ticks.
        getCodePhone = et_account.text.toString().trim()
        refreshGetCodeButtonStatus()
        timer?.start()
    }

    // Returns true after showing a toast when the input is unusable. The account check is only a
    // length of 11, and the secret is checked after trimming characters up to and including space.
    private fun illegal(): Boolean {
        val account = et_account.text.toString()
        if (account.length != 11) {
            ToastUtil.show("请输入正确的手机号")
            return true
        }
        val pwd = et_pwd.text.toString().trim { it <= ' ' }
        if (loginType == 1) {
            if (pwd.isEmpty()) {
                ToastUtil.show("验证码不能为空")
                return true
            }
        } else {
            if (pwd.length < 6) {
                ToastUtil.show("密码至少6位")
                return true
            }
        }
        return false
    }

    private fun login() {
        if (illegal()) return
        val account = et_account.text.toString()
        val pwd = et_pwd.text.toString()
        showProgress()
        val query = HashMap<String, Any>()
        query["phone"] = account
        // The endpoint depends on the mode: code login sends "code" to phoneCodLogin, and password
        // login sends "pwd" to passwordLogin.
        var call: Observable<ResultEntity<User>>
        if (loginType == 1) {
            query["code"] = pwd
            call = getApiService().phoneCodLogin(query)
        } else {
            query["pwd"] = pwd
            call = getApiService().passwordLogin(query)
        }
        call.compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<User>() {
                override fun success(t: User) {
                    loginSuccess(t)
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    // The progress indicator is dismissed here because the success callback does not do it.
    private fun loginSuccess(user: User) {
        dismissProgress()
        ToastUtil.show("登录成功")
        UserMgr.setUser(user)
        UserMgr.setToken(user.token)
        finish()
    }

    // These property initializers run during construction, so both strings are set before initView
    // calls refreshLoginType, even though they are declared later.
    private val codeDigits = "0123456789"

    private val passwordDigits = "0123456789qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM,._"

    // UsernameFilterGeneric asks isAllowed about each typed character and drops any character that
    // returns false. This implementation scans the allowed string linearly for an exact match.
    class MyInputFilter(private val mAllowedDigits: String) : LoginFilter.UsernameFilterGeneric() {

        override fun isAllowed(c: Char): Boolean {
            for (i in 0 until mAllowedDigits.length) {
                val d = mAllowedDigits[i]
                if (c == d) {
                    return true
                }
            }
            return false
        }
    }

    // Cancelling stops further ticks or a finish callback from touching the views after the screen
    // is destroyed.
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

}
