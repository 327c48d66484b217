/*
 * Screen for moderating one submitted capture. It receives a CaptureAuditInfo through the intent
 * and shows its title, the author's avatar, the game's icon and name, and its HTML content in a
 * WebView, and it lets the reviewer pass or refuse it. initView reads the extra and wires the
 * listeners and WebView settings, and initData then fills the views, so the info must be read
 * before showContent runs. Both buttons go through changeCaptureAuditStatus, which posts the
 * decision and closes the screen once the request succeeds.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.CaptureAuditInfo
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

class CaptureAuditDetailsActivity : BaseCompatActivity() {
    private var mCaptureInfo: CaptureAuditInfo? = null

    override fun getRes(): Int = R.layout.activity_capture_audit_details

    companion object {
        /**
         * The info travels as a Serializable extra under the key captureInfo, which initView reads
         * back; with a null context nothing is started.
         */
        fun start(context: Context?, captureInfo: CaptureAuditInfo) {
            val intent = Intent(context, CaptureAuditDetailsActivity::class.java)
            intent.putExtra("captureInfo", captureInfo)
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        // The safe cast leaves mCaptureInfo null when the extra is missing or of another type.
        // initData then skips showContent, so the views keep their layout defaults.
        mCaptureInfo = intent?.getSerializableExtra("captureInfo") as? CaptureAuditInfo

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_page_title)?.text = "审核详情"
        findViewById<RoundedImageView>(R.id.iv_game_logo).setOnClickListener {
            // The logo and the game name both open the game's details page, falling back to id "0"
            // when there is no info or no app_id.
            JumpUtils.jumpToGameDetailsPage(this, mCaptureInfo?.app_id ?: "0")
        }
        findViewById<TextView>(R.id.tv_game_name).setOnClickListener {
            JumpUtils.jumpToGameDetailsPage(this, mCaptureInfo?.app_id ?: "0")
        }
        findViewById<TextView>(R.id.tv_refuse)?.setOnClickListener {
            changeCaptureAuditStatus(false) // 审核拒绝
        }
        findViewById<TextView>(R.id.tv_pass)?.setOnClickListener {
            changeCaptureAuditStatus(true) // 审核通过
        }
        initWebView()
    }

    private fun initWebView() {
        // Every call is null-safe, so a layout without web_view just skips this setup. JavaScript
        // and DOM storage are switched on so scripts inside the submitted content can run.
        val settings = findViewById<WebView>(R.id.web_view)?.settings
        settings?.allowFileAccess = true // 设置允许访问文件数据
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // Webview 布局方式
        settings?.setSupportZoom(false) // 设置是否支持缩放
        settings?.builtInZoomControls = false
        settings?.useWideViewPort = false
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings?.blockNetworkImage = false
        settings?.setSupportMultipleWindows(false)
        settings?.setAppCacheEnabled(true) // 开启 Application Caches 功能
        settings?.databaseEnabled = true
        settings?.domStorageEnabled = true
        settings?.javaScriptEnabled = true
        settings?.setGeolocationEnabled(true)
        settings?.loadWithOverviewMode = true
        settings?.setNeedInitialFocus(true)
        settings?.javaScriptCanOpenWindowsAutomatically = true
        settings?.loadsImagesAutomatically = true
        settings?.defaultTextEncodingName = "utf-8"

        findViewById<WebView>(R.id.web_view)?.webChromeClient = WebChromeClient()
    }

    override fun initData() {
        super.initData()
        mCaptureInfo?.let {
            showContent()
        }
    }

    private fun showContent() {
        findViewById<TextView>(R.id.tv_title)?.text = mCaptureInfo?.title
        ImgLoadUtil.loadHead(findViewById(R.id.iv_head), mCaptureInfo?.user?.head)
        val app: BaseApp? = mCaptureInfo?.app
        ImgLoadUtil.loadHead(findViewById(R.id.iv_game_logo), app?.icon)
        findViewById<TextView>(R.id.tv_game_name)?.text = app?.name
        // The content is loaded as an HTML string with no base URL; null content loads an empty
        // page.
        findViewById<WebView>(R.id.web_view)
            ?.loadDataWithBaseURL(
                null,
                mCaptureInfo?.content ?: "",
                "text/html",
                "utf-8",
                null
            )
        // Only status "0" counts as awaiting review. Any other value, null included, hides both
        // buttons; for example, status "1" shows the content read-only.
        if (mCaptureInfo?.status != "0") {
            // 已经审核过了，则不显示审核通过未通过按钮
            findViewById<TextView>(R.id.tv_refuse)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_pass)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_refuse)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pass)?.visibility = View.VISIBLE
        }
    }

    /**
     * 修改审核状态
     */
    private fun changeCaptureAuditStatus(isPass: Boolean) {
        showProgress()
        val param = mutableMapOf<String, Any>()
        param["uid"] = UserMgr.getUid()
        param["id"] = mCaptureInfo?.id.orEmpty()
        // Maps the choice to 1 for pass and 2 for refuse.
        param["check"] = if (isPass) 1 else 2
        getApiService().changeCaptureAuditStatus(param)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                // On success the toast is shown and the screen finishes without refreshing the
                // displayed status.
                override fun success(data: NULL) {
                    ToastUtil.show("状态修改成功")
                    dismissProgress()
                    finish()
                }

                // On failure only the progress closes, so the reviewer stays on the page and can
                // press either button again.
                override fun error(msg: String, status: Int) {
                    super.error(msg, status)
                    dismissProgress()
                }
            })
    }
}
