/*
 * Launch screen that requests phone-state and storage permissions, works out the server host, then
 * moves on to MainActivity. The host data comes from a version-check request or, if that fails,
 * from a backup web page whose text holds an encrypted VersionInfo between two match tags. Both
 * sources feed onRequestHostSuccess. Unless the update dialog takes over, the ad-switch config is
 * fetched next, rotating through the candidate hosts on each failure, and then either the ad SDK
 * with a splash ad or a fixed countdown opens MainActivity. The field current times each step
 * against the previous one, and mHandler holds the delayed retries and countdown so onDestroy can
 * drop them.
 */
package com.evdanex.qiyou.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.permissionx.guolindev.PermissionX
import com.superad.ad_lib.ADInitListener
import com.superad.ad_lib.ADManage
import com.superad.ad_lib.SuperSplashAD
import com.superad.ad_lib.SuperSplashADListener
import com.evdanex.qiyou.R
import com.evdanex.qiyou.config.API
import com.evdanex.qiyou.entity.AdSwitchInfo
import com.evdanex.qiyou.entity.NoticeInfo
import com.evdanex.qiyou.entity.VersionInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.RetrofitUtil
import com.evdanex.qiyou.http.retrofit.SimpleObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.main.MainActivity
import com.evdanex.qiyou.ui.translation.util.GsonUtils
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.RC4
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jsoup.Jsoup
import java.util.HashMap

class SplashActivity : AppCompatActivity() {
    /**
     * Timestamp of the last finished startup step; each step logs now minus current and then moves
     * current forward to now.
     */
    private var current: Long = 0
    /**
     * Holds the retry and countdown callbacks; onDestroy clears it so none of them fire after the
     * activity is gone.
     */
    private val mHandler = Handler()
    /**
     * Splash image URL taken from VersionInfo.tu; it also sets the countdown length, 1500 ms when
     * empty and 2000 ms otherwise.
     */
    private var splashImageUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // All three permissions must be granted; any denial shows a toast and closes the activity,
        // so the host lookup never starts.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            .request { allGranted, _, deniedList ->
                if (allGranted) {
                    getHost()
                } else {
                    Log.e("TAG", "onCreate: $deniedList")
                    ToastUtil.show("请授予权限")
                    finish()
                }
            }
    }

    /**
     * 获取接口地址
     */
    private fun getHost() {
        // Starts the clock that the later timing logs measure from.
        current = System.currentTimeMillis()
        // Any error from this request, whether network or parsing, switches to the backup web page
        // path instead of stopping startup.
        getApiService().getVersion(API.CHECK_VERSION_URL)
            .compose(IoMainScheduler())
            .subscribe({ info: VersionInfo ->
                onRequestHostSuccess(info)
            }, { getHostByHtml() })
    }

    private fun onRequestHostSuccess(version: VersionInfo) {
        // Collects the non-empty encrypted hosts in the order user_api, user_api1, user_api2;
        // getAdSwitchInfo rotates through them by this index order.
        val urlList: MutableList<String> = arrayListOf()
        if (!TextUtils.isEmpty(version.user_api)) {
            urlList.add(version.user_api!!)
        }
        if (!TextUtils.isEmpty(version.user_api1)) {
            urlList.add(version.user_api1!!)
        }
        if (!TextUtils.isEmpty(version.user_api2)) {
            urlList.add(version.user_api2!!)
        }
        splashImageUrl = version.tu
        val time1 = System.currentTimeMillis()
        Log.e(
            "接口响应时间统计",
            "getHost" + "-Time " + (time1 - current)
        )
        current = time1
        // The isDestroyed check stops Glide from loading into an activity that was destroyed
        // before the response arrived.
        if (!TextUtils.isEmpty(splashImageUrl) && !isDestroyed) {
            Glide.with(this).load(splashImageUrl).into(findViewById<ImageView>(R.id.iv_splash))
        }
        // When the update dialog is shown, startup stops here and only the dialog's buttons act.
        if (!isShowUpdate(version)) {
            // 没有新地址时沿用已保存的（或默认的）地址
            if (urlList.isNotEmpty()) resetHost(urlList.first())
            // Position 0 matches the first host, which resetHost has just applied.
            getAdSwitchInfo(urlList, 0)
        }
    }

    /**
     * 如果获取不到host，就从网页中获取
     */
    @SuppressLint("CheckResult")
    private fun getHostByHtml() {
        // Jsoup's blocking fetch runs on the IO scheduler, and the result comes back on the main
        // thread.
        Observable.just(API.BACKUP_GET_HOST_URL).subscribeOn(Schedulers.io()).map {
            val str = Jsoup.connect(it).get().text()
            val matchTag = API.BACKUP_GET_HOST_URL_MATCH_TAG
            // The host is the text between the first and second occurrences of the match tag; with
            // a two-character tag at index 1 and its next occurrence at index 6, start is 3 and
            // the substring covers indices 3 to 5.
            val start = str.indexOf(matchTag) + matchTag.length
            val end = str.indexOf(matchTag, start)
            val host = str.substring(start, end)
            // The extracted text is decrypted with RC4.decrypt and parsed as VersionInfo, so it
            // goes through the same handling as a direct version response.
            GsonUtils.fromJson(RC4.decrypt(host, "123456"), VersionInfo::class.java)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleObserver<VersionInfo>() {
            override fun onSucceed(t: VersionInfo) {
                onRequestHostSuccess(t)
            }

            // Any exception from the fetch, tag search, decryption or parsing lands here; the ad
            // switch request then goes out with no host list, using whichever host is already
            // saved.
            override fun onFailed(e: Throwable?) {
                super.onFailed(e)
                Log.e("getHostByHtml", "从网页中获取服务器地址")
                // 两处都取不到时沿用已保存的（或默认的）地址
                getAdSwitchInfo()
            }
        })
    }

    /**
     * Decrypts one candidate host, appends a trailing slash, saves it and then calls
     * RetrofitUtil.reset(); if decryption throws, API.DOMAIN is saved instead.
     */
    private fun resetHost(apiHost: String) {
        var host: String? = null
        try {
            host = RC4.decrypt(apiHost, "123456") + "/"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        UserMgr.saveHost(host ?: API.DOMAIN)
        RetrofitUtil.reset()
    }

    /**
     * 判断是否需要显示更新
     */
    private fun isShowUpdate(versionInfo: VersionInfo): Boolean {
        // Returns true only when bb is "open", newcontent is non-empty and download starts with
        // "http"; any other combination returns false and startup continues.
        if (versionInfo.bb == "open") {
            val newContent = versionInfo.newcontent
            if (newContent != null && newContent.isNotEmpty()) {
                val downloadUrl = versionInfo.download
                if (!downloadUrl.isNullOrEmpty() && downloadUrl.startsWith("http")) {
                    showUpdateDialog(newContent, downloadUrl)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 显示更新dialog
     */
    private fun showUpdateDialog(apk_desc: String, url: String) {
        val mDialog = Dialog(this, R.style.DialogRing)
        val factory = LayoutInflater.from(this)
        val dialogView: View = factory.inflate(R.layout.dialog_show_update, null)
        val cancel = dialogView.findViewById<View>(R.id.btn_cancel)
        // 强制更新：不更新就退出
        cancel.setOnClickListener { mDialog.dismiss(); finish() }
        val btn_commit = dialogView.findViewById<View>(R.id.btn_commit)
        val textView = dialogView.findViewById<TextView>(R.id.up_desc)
        // Turns literal backslash-n sequences in the server text into real line breaks.
        textView.text = apk_desc.replace("\\n", "\n")

        // Commit opens the download URL through JumpUtils but leaves the dialog open and the
        // activity running.
        btn_commit?.setOnClickListener {
            JumpUtils.jumpToWeb(this, url)
        }

        mDialog.setContentView(dialogView)
        // Neither the back key nor an outside touch closes the dialog, so only its two buttons
        // can.
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
        // Window attributes are set after show(), fixing the width at 280 dp converted to pixels
        // and centring the dialog.
        val dialogWindow = mDialog.window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.width = UnitUtil.dip2px(this, 280f)
        lp?.gravity = Gravity.CENTER
        dialogWindow?.attributes = lp
    }

    /**
     * host is the candidate list and pos the index of the host currently applied; the defaults
     * mean no list, so retries reuse the saved host.
     */
    private fun getAdSwitchInfo(host: List<String>? = null, pos: Int = 0) {
        getApiService().getAdSwitch(HashMap())
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<AdSwitchInfo>() {
                override fun success(t: AdSwitchInfo) {
                    // Saves the config; a notice is stored only when gonggao_open is "Y" and the
                    // content is non-empty, otherwise it is cleared so an older notice does not
                    // remain.
                    UserMgr.setAdSwitchInfo(t)
                    if (t.gonggao_open == "Y" && !TextUtils.isEmpty(t.gonggao_content)) {
                        val noticeInfo = NoticeInfo()
                        noticeInfo.id = t.gonggao_active_id
                        noticeInfo.content = t.gonggao_content
                        UserMgr.setNoticeInfo(noticeInfo)
                    } else {
                        UserMgr.setNoticeInfo(null)
                    }

                    val time1 = System.currentTimeMillis()
                    Log.e("接口响应时间统计", "getAdSwitchInfo" + "-Time " + (time1 - current))
                    current = time1

                    // UserMgr.isShowAd decides between starting the ad SDK and going straight to
                    // the countdown.
                    if (UserMgr.isShowAd()) {
                        initAdSdk()
                    } else {
                        startCountDown()
                    }
                }

                override fun error(msg: String, code: Int) {
                    // 切换到下一个接口地址后重试（没有地址列表时用当前地址重试），页面销毁后不再重试
                    mHandler.postDelayed({
                        // Example: with three hosts and pos 2, index becomes 3, wraps to 0 and the
                        // first host is applied again; with no list, index stays 0 and the saved
                        // host is reused. Each failure schedules another attempt 2000 ms later.
                        var index = 0
                        if (!host.isNullOrEmpty()) {
                            index = pos + 1
                            if (host.size <= index) {
                                index = 0
                            }
                            resetHost(host[index])
                        }
                        getAdSwitchInfo(host, index)
                    }, 2000)
                }
            })
    }


    /**
     * 初始化广告SDK
     */
    private fun initAdSdk() {
        // Both callbacks log timing; only success can lead to the splash ad, and only when
        // UserMgr.isShowSplashAd is true, while every other path falls back to the countdown.
        ADManage().initSDK(this, "YOUR_AD_APP_ID", object : ADInitListener {
            override fun onSuccess() {
                Log.e("ad_init", "成功")
                val time1 = System.currentTimeMillis()
                Log.e(
                    "接口响应时间统计",
                    "initAdSdk" + "-Time " + (time1 - current)
                )
                current = time1
                if (UserMgr.isShowSplashAd()) {
                    showAd()
                } else {
                    startCountDown()
                }
            }

            override fun onError(code: Int, message: String) {
                Log.e("ad_init", "失败")
                val time1 = System.currentTimeMillis()
                Log.e(
                    "接口响应时间统计",
                    "initAdSdk" + "-Time " + (time1 - current)
                )
                current = time1
                startCountDown()
            }
        })
    }

    /**
     * 显示开屏广告
     */
    private fun showAd() {
        // The end callbacks onError, onADDismissed and onAdTypeNotSupport all open MainActivity;
        // load, show and click only log.
        SuperSplashAD(
            this,
            findViewById<ViewGroup>(R.id.splash_container),
            object : SuperSplashADListener {
                override fun onError(error: Any) {
                    startToMainActivity()
                    Log.e("SuperSplashAD", "onError$error")
                }

                override fun onAdLoad() {
                    Log.e("SuperSplashAD", "onAdLoad")
                }

                override fun onADShow() {
                    Log.e("SuperSplashAD", "onADShow")
                    val time1 = System.currentTimeMillis()
                    Log.e("接口响应时间统计", "showAd" + "-Time " + (time1 - current))
                    current = time1
                }

                override fun onADClicked() {
                    Log.e("SuperSplashAD", "onADClicked")
                }

                override fun onADDismissed() {
                    val time1 = System.currentTimeMillis()
                    Log.e("接口响应时间统计", "onADDismissed" + "-Time " + (time1 - current))
                    current = time1
                    startToMainActivity()
                }

                override fun onAdTypeNotSupport() {
                    startToMainActivity()
                    Log.e("SuperSplashAD", "onAdTypeNotSupport")
                }

            })
    }

    /**
     * 如果显示开屏广告，这里无效
     */
    private fun startCountDown() {
        // The delay is 1500 ms without a splash image and 2000 ms with one.
        mHandler.postDelayed({ startToMainActivity() },
            if (TextUtils.isEmpty(splashImageUrl)) 1500L else 2000L)
    }

    /**
     * finish() removes the splash screen from the back stack, so pressing back in MainActivity
     * does not return here.
     */
    private fun startToMainActivity() {
        Log.e("startActivity", "init: ")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // 启动页屏蔽返回键
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // A null token removes every pending callback, which cancels both the host retries and the
        // countdown.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
