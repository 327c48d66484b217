/*
 * Shows a tutorial screen whose body is HTML fetched from the server. initView wires the back
 * button and title. initData then requests the page content and renders it into tv_content,
 * loading images in the HTML through a NetworkImageGetter bound to that same TextView.
 */
package com.evdanex.qiyou.ui.ai

import android.text.Html
import android.widget.TextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.NetworkImageGetter
import android.widget.ImageView

class AiChatTutorialActivity : BaseCompatActivity() {
    override fun getRes(): Int {
        return R.layout.activity_ai_chat_tutorial
    }
    
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title).text = "AI\u6559\u7a0b"
    }
    
    override fun initData() {
        super.initData()
        getPageContent()
    }
    
    private fun getPageContent() {
        // Requests the page keyed by this type value; errors resubscribe through RetryWithDelay
        // before reaching the observer.
        apiService.getPageContent(hashMapOf<String, Any>("type" to "13"))
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<Map<String, String>>() {
                override fun success(t: Map<String, String>) {
                    // The ?.let skips rendering when tv_content is not found; the TextView is
                    // handed to the image getter so loaded images can be drawn into it.
                    findViewById<TextView>(R.id.tv_content)?.let {
                        it.text = Html.fromHtml(t["content"],
                            Html.FROM_HTML_MODE_LEGACY, NetworkImageGetter(it), null)
                    }
                }
            })
    }
}
