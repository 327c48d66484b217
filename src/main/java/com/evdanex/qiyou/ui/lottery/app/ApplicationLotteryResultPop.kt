/*
 * Full-screen dialog that lists the apps won in a lottery as tappable names. instance() stores the
 * list in a field before the dialog is shown. initDialogStyle makes the dialog non-cancellable and
 * dims the background heavily, and initData rebuilds fl_app with one TextView per app, each
 * opening that app's details page. The close button only dismisses, while the download button
 * dismisses and then opens the lottery record screen.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.pass.util.DisplayUtil
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageApps
import com.evdanex.qiyou.util.JumpUtils
import kotlinx.android.synthetic.main.pop_application_lottery_result.*

class ApplicationLotteryResultPop : BaseBottomDialogFragment() {

    companion object {
        fun instance(apps: List<AppLotteryPackageApps>?): ApplicationLotteryResultPop {
            val instance = ApplicationLotteryResultPop()
            instance.apps = apps
            return instance
        }
    }

    // Set only through instance(); when null, fl_app is left empty.
    private var apps: List<AppLotteryPackageApps>? = null

    override fun getLayoutId(): Int {
        return R.layout.pop_application_lottery_result
    }

    // Back press and outside taps are both disabled, so only iv_close and iv_go_download can close
    // the dialog.
    override fun initDialogStyle() {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        val window = dialog?.window
        window?.setDimAmount(0.8f)
        context?.let {
            val screenDisplayMetrics = getScreenDisplayMetrics(it)
            val width = screenDisplayMetrics.widthPixels
            val height = screenDisplayMetrics.heightPixels
            // The window is sized to the full screen width and height in pixels, and CENTER
            // gravity then places the content within it.
            window?.setLayout(width, height)
        }
        window?.setGravity(Gravity.CENTER)
    }

    override fun initView() {
        iv_close.setOnClickListener {
            dismiss()
        }
        iv_go_download.setOnClickListener {
            dismiss()
            startActivity(Intent(context, ApplicationLotteryRecordActivity::class.java))
        }
    }

    override fun initData() {
        updateAppsView()
    }

    // 更新应用列表视图
    private fun updateAppsView() {
        // Cleared first so a second call rebuilds the list instead of adding duplicate views.
        fl_app?.removeAllViews()

        val horizontalPaddingDp = 15
        val leftPadding = DisplayUtil.dip2px(context, horizontalPaddingDp.toFloat())
        // The same horizontal padding is used on both sides so the name stays centred.
        val rightPadding = leftPadding
        val verticalPaddingDp = 10
        val topBottomPadding = DisplayUtil.dip2px(context, verticalPaddingDp.toFloat())
        val lightColor = Color.parseColor("#A74A4A")

        // A null or empty list adds no views.
        this.apps?.forEach { app ->
            // 创建应用名称TextView
            val appView = TextView(context)
            appView.gravity = Gravity.CENTER
            appView.textSize = 14f
            // One line with an end ellipsis keeps long names from growing a button's height.
            appView.maxLines = 1
            appView.ellipsize = TextUtils.TruncateAt.END
            appView.setTextColor(lightColor)
            appView.setBackgroundResource(R.drawable.selector_app_lottery_button_bg)
            appView.setPadding(leftPadding, topBottomPadding, rightPadding, topBottomPadding)
            appView.text = app.name
            appView.setOnClickListener {
                // Each button captures its own app, so the tap opens that app's id.
                JumpUtils.jumpToGameDetailsPage(context, app.id)
            }
            fl_app?.addView(appView)
        }
    }
}
