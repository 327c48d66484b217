/*
 * Screen that changes the signed-in user's bound phone number. It first requests a verification
 * code for the typed number, then submits the number and the code together to bind them. After a
 * successful code request, getCodePhone holds the requested number and a 60-second countdown runs
 * on the send button. The text watcher, showTime and the timer's finish all call
 * refreshGetCodeButtonStatus, which reads getCodePhone to lock or unlock the number field and the
 * button. After a successful bind, the stored user is updated and posted on EventBus, and the
 * screen closes.
 */
package com.evdanex.qiyou.ui.account

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.RegularUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_set_phone.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**修改手机号
 */
class SetPhoneActivity: BaseCompatActivity() {

    /**
     * Calls refreshGetCodeButtonStatus after every edit of the number field, so the button colour
     * follows the input as the user types.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            refreshGetCodeButtonStatus()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    override fun getRes() = R.layout.activity_set_phone

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "修改手机号"

        et_account.addTextChangedListener(mTextWatcher)
        tv_get_code.setOnClickListener { getCode() }
        tv_confirm.setOnClickListener { bindPhone() }
    }

    /**
     * Set from a successful code request until the countdown ends. While it is non-null, the
     * number field and the send button stay disabled.
     */
    private var getCodePhone: String? = null

    /**刷新获取验证码button的状态
     */
    private fun refreshGetCodeButtonStatus() {
        if (getCodePhone != null) {
            // The watcher is detached before the text is set from code, so that setText does not
            // call this method again recursively. It is re-attached once the field is locked.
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


        //手机号码正确或处于倒计时时按钮显示为高亮颜色
        val phone: String = et_account.text.toString()
        // The button is highlighted if the trimmed input passes isMobile or if a countdown holds a
        // number. For example, empty input with no countdown gives the grey colour.
        if (RegularUtils.isMobile(phone.trim()) || !TextUtils.isEmpty(getCodePhone)) {
            tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_main_pink))
        } else {
            tv_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_bd))
        }
    }

    private fun getCode() {
        val phone: String = et_account.text.toString().trim()
        if (!RegularUtils.isMobile(phone)) {
            ToastUtil.show("请输入正确的手机号")
            return
        }
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["phone"] = phone
        map["type"] = 1
        showProgress()
        getApiService().getCode(map)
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
                    }
                })
    }

    /**
     * Runs 60,000 ms in total with a tick every 1,000 ms. Integer division gives whole seconds
     * left, so 59,999 ms shows as "59秒".
     */
    private var timer: CountDownTimer? = object : CountDownTimer(1000 * 60.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = (millisUntilFinished / 1000).toString() + "秒"
            tv_get_code.setTextColor(ContextCompat.getColor(this@SetPhoneActivity, R.color.color_main_pink))
        }

        // Clearing getCodePhone before the refresh re-enables both the field and the button. The
        // label then offers to send again.
        override fun onFinish() {
            tv_get_code.text = "再次发送"
            getCodePhone = null
            refreshGetCodeButtonStatus()
        }
    }

    /**
     * 显示倒计时
     */
    private fun showTime() {
        getCodePhone = et_account.text.toString().trim()
        refreshGetCodeButtonStatus()
        timer?.start()
    }

    private fun bindPhone() {
        val phone: String = et_account.text.toString().trim()
        val code: String = et_code.text.toString().trim()

        // An empty field shows its own hint text as the toast message. Unlike getCode, this step
        // does not check the number's format.
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(et_account.hint.toString())
            return
        }
        if(TextUtils.isEmpty(code)) {
            ToastUtil.show(et_code.hint.toString())
            return
        }
        showProgress()
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["code"] = code
        map["uid"] = UserMgr.getUid()
        getApiService().bindPhone(map)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<NULL>() {
                    // Saves the new phone on the stored user and broadcasts that same User object
                    // on the default EventBus so that other screens can refresh, then closes this
                    // screen.
                    override fun success(t: NULL) {
                        ToastUtil.show("绑定成功")
                        val user:User = UserMgr.getUser()
                        user.phone = phone
                        UserMgr.setUser(user)
                        EventBus.getDefault().post(user)

                        finish()
                    }
                    override fun error(msg: String, code: Int) {
                        super.error(msg, code)
                        dismissProgress()
                    }
                })
    }

    /**
     * Cancelling stops onTick and onFinish from touching views after destruction. Nulling the
     * field turns any later timer?.start call into a no-op.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

}
