package com.evdanex.qiyou.ui.account

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity

class RetrievePasswordActivity : BaseCompatActivity() {
    override fun getRes(): Int = R.layout.activity_new_login
}
