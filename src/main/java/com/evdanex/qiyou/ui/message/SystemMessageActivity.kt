/*
 * Shows one system notice; its title and HTML body arrive as intent extras set by start.
 */
package com.evdanex.qiyou.ui.message

import android.content.Context
import android.content.Intent
import android.text.Html
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import kotlinx.android.synthetic.main.activity_system_message.*

/**
 * 系统通知详情：标题和内容（html）
 */
class SystemMessageActivity : BaseCompatActivity() {

    override fun getRes(): Int = R.layout.activity_system_message

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "通知详情"
        tv_title.text = intent.getStringExtra("title")
        // A missing content extra becomes an empty string, so fromHtml always gets text;
        // FROM_HTML_MODE_LEGACY separates block elements with blank lines.
        tv_content.text = Html.fromHtml(intent.getStringExtra("content") ?: "", Html.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        /**
         * Opening the screen through this method keeps the extra keys the same as those read in
         * initView; a null title or content is allowed.
         */
        fun start(context: Context, title: String?, content: String?) {
            context.startActivity(Intent(context, SystemMessageActivity::class.java)
                .putExtra("title", title).putExtra("content", content))
        }
    }
}
