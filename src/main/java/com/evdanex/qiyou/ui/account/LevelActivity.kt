/*
 * Shows the level page. On load it requests page content of type "7" and renders the response's
 * "content" entry as HTML in the web view. No error method is overridden, so failures go to
 * ResultObserver's own error handling.
 */
package com.evdanex.qiyou.ui.account

import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import kotlinx.android.synthetic.main.activity_level.*

import java.util.HashMap

class LevelActivity: BaseCompatActivity() {
    override fun getRes(): Int {
        return R.layout.activity_level
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_page_title.text = "等级"
    }


    override fun initData() {
        super.initData()
        val params: HashMap<String, Any> = HashMap()
        params["type"] = "7"

        getApiService().getPageContent(params)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<Map<String, String>>() {
                override fun success(t: Map<String, String>) {
                    val html = t["content"]
                    web_view.settings.defaultTextEncodingName = "utf-8"
                    // The content is passed as UTF-8 HTML with a null base URL, matching the
                    // default encoding set on the line above.
                    web_view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

                }
            })
    }
}
