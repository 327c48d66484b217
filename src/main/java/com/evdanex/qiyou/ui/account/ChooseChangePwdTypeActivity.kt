/*
 * Lets the user choose how to change the password: with a texted code or with the old password.
 * Each choice opens its screen and closes this one, so backing out of that screen skips this
 * chooser.
 */
package com.evdanex.qiyou.ui.account

import android.content.Intent

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import kotlinx.android.synthetic.main.activity_choose_change_pwd_type.*

class ChooseChangePwdTypeActivity: BaseCompatActivity() {
    override fun getRes(): Int {
        return R.layout.activity_choose_change_pwd_type
    }


    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_page_title.text = "选择修改密码的方式"

        tv_phone_code.setOnClickListener {
            val intent = Intent(this@ChooseChangePwdTypeActivity, EditPasswordByCodeActivity::class.java)
            startActivity(intent)
            finish()
        }
        tv_old_pass.setOnClickListener {
            val intent = Intent(this@ChooseChangePwdTypeActivity, EditPasswordActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
