/*
 * In-app browser that shows the page given by the url extra under the title given by the title
 * extra; start() builds that intent. initData loads the url field that initView fills from the
 * intent. Once the page reports its own title, that title replaces the header text. The
 * WebViewClient passes app-scheme links to external activities and keeps http links in this view.
 * Back moves through the WebView history before it closes the activity.
 */
package com.evdanex.qiyou.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.util.dialog.ToastUtil

class WebActivity : BaseCompatActivity() {

    /**
     * Header text shown until the page reports its own title.
     */
    private var title: String? = null
    private var url: String? = null

    override fun getRes(): Int = R.layout.activity_web

    override fun initView() {
        title = intent?.getStringExtra("title")
        url = intent?.getStringExtra("url")
        findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener { onBackPressed() }
        findViewById<TextView?>(R.id.tv_page_title)?.text = title
        val webSettings: WebSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //不支持缩放
        webSettings.setSupportZoom(false)
        //隐藏原生控件
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.blockNetworkImage = false
        webSettings.setSupportMultipleWindows(false)
        webSettings.setAppCacheEnabled(true) // 启用H5(APP Cache)缓存
        webSettings.databaseEnabled = true // 启用数据库
        webSettings.domStorageEnabled = true // 启用DOM存储
        webSettings.javaScriptEnabled = true // 启用Js功能
        //启用地理定位
        webSettings.setGeolocationEnabled(true)
        webSettings.loadWithOverviewMode = true
        webSettings.setNeedInitialFocus(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true // 支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8"
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView?>(R.id.tv_page_title)?.text = title
            }
        }
        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            // Returning true for every URL means the WebView never follows a link on its own: http
            // links are reloaded with loadUrl, and links with any other scheme are dropped without
            // notice.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // URLs with these prefixes go to whichever app handles ACTION_VIEW; if none does,
                // startActivity throws and a dialog offers an install page.
                if (url.startsWith("alipays:") ||
                    url.startsWith("alipay")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        AlertDialog.Builder(this@WebActivity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装") { _, _ ->
                                val alipayUrl = Uri.parse("https://d.alipay.com")
                                startActivity(Intent("android.intent.action.VIEW", alipayUrl))
                            }.setNegativeButton("取消", null).show()
                    }
                    return true
                } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        ToastUtil.show("未检测到微信客户端，请安装后重试。")
                    }
                    return true
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url)
                }
                return true
            }
        }
    }

    override fun initData() {
        // Nothing loads if the url extra was missing.
        url?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }

    override fun onBackPressed() {
        // The back icon also calls this, so both step back through the page history first and
        // finish only when there is no earlier page.
        if (findViewById<WebView>(R.id.web_view) != null &&
            findViewById<WebView>(R.id.web_view).canGoBack()){
            findViewById<WebView>(R.id.web_view).goBack()
        }else{
            finish()
        }
    }

    companion object {
        /**
         * If context is null, no activity is started.
         */
        fun start(context: Context?, title: String?, url: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }
}
