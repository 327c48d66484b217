/*
 * Screen for publishing a capture: a title, a description and a chosen app. The app comes from the
 * launching intent's "app" extra or from SelectGameActivity via onActivityResult, is kept in mApp
 * and rendered by showApp. The publish button in the title bar runs releaseCapture, which
 * validates input and posts it. It closes the screen only on success.
 */
package com.evdanex.qiyou.ui.capture

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.makeramen.roundedimageview.RoundedImageView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_release_capture.*

class ReleaseCaptureActivity : BaseCompatActivity() {
    // Selected app; null until passed in or picked, and releaseCapture refuses to post while it is
    // null.
    private var mApp: BaseApp? = null

    override fun initView() {
        // The cast yields null for a missing or non-BaseApp extra, which showApp renders as the
        // placeholder state.
        mApp = intent.getSerializableExtra("app") as? BaseApp
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title)?.text = "发布攻略"
        findViewById<TextView>(R.id.tv_right)?.text = "发布"
        findViewById<TextView>(R.id.tv_right)?.setOnClickListener { releaseCapture() }
        findViewById<LinearLayout>(R.id.layout_select_app).setOnClickListener {
            SelectGameActivity.start(this)
        }

    }

    override fun initData() {
        super.initData()
        // Runs after initView has read the intent, so the initial selection is already in mApp.
        showApp()
    }

    override fun getRes(): Int {
        return R.layout.activity_release_capture
    }

    private fun showApp() {
        // With an app, logo and name are shown; without one, the logo is hidden and the name view
        // shows a prompt text.
        if (mApp != null) {
            ImgLoadUtil.loadHead(iv_game_logo, mApp?.icon)
            tv_game_name?.text = mApp?.name
            findViewById<RoundedImageView>(R.id.iv_game_logo)?.isVisible = true
            findViewById<TextView>(R.id.tv_game_name)?.isVisible = true

        } else {
            findViewById<TextView>(R.id.tv_game_name)?.text = "选择应用"
            findViewById<RoundedImageView>(R.id.iv_game_logo)?.isVisible = false
            findViewById<TextView>(R.id.tv_game_name)?.isVisible = true
        }

    }

    private fun releaseCapture() {
        val title = findViewById<EditText>(R.id.et_title)?.text.toString().trim()
        // Trimmed before replacing, so leading and trailing newlines are dropped; "a\nb" is sent
        // as "a<br/>b".
        val desc = findViewById<EditText>(R.id.et_desc)?.text.toString().trim().replace("\n", "<br/>")
        val app = mApp
        // Checks run in order title, description, app, and the first failure aborts; for the text
        // fields, each field's hint is used as the toast message.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(et_title.hint.toString())
            return
        }
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.show(et_desc.hint.toString())
            return
        }

        if (app == null) {
            ToastUtil.show("请选择应用")
            return
        }
        // The progress dialog is dismissed in both success and error below.
        showProgress()
        val map = hashMapOf<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["title"] = title
        map["content"] = desc
        map["app_id"] = app.id
        apiService.releaseCapture(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                // The screen finishes only here; on error the user stays with their input intact.
                override fun success(t: NULL) {
                    ToastUtil.show("发布成功")
                    dismissProgress()
                    finish()


                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any RESULT_OK result carrying an "app" extra replaces the
        // selection.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("app")) {
                    mApp = data.getSerializableExtra("app") as? BaseApp
                 showApp()
                }
            }

        }
    }
}
