/*
 * Subclasses shape setup through open flags instead of overriding onCreate: status bar on or off,
 * fitting and colour, EventBus registration, and loading dialog text and cancel button. The
 * loading dialog and the EventBus registration are set up between the status bar and the hooks.
 * onDestroy undoes both before the Activity is torn down.
 */
package com.evdanex.qiyou.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.evdanex.qiyou.R
import com.evdanex.qiyou.widget.LoadingDialog
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import org.greenrobot.eventbus.EventBus

/**
 * 页面基类：setContentView(getRes()) 后设置状态栏，再依次执行 initView、initEvent、initData。
 */
abstract class BaseCompatActivity : AppCompatActivity() {

    /** 当前页面，给需要 Activity/Context 的调用 */
    val activity: AppCompatActivity
        get() = this

    /** 加载框，onCreate 里在 initView 之前创建 */
    protected lateinit var loadingDialog: LoadingDialog

    /** 布局 id */
    abstract fun getRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first, so initView and the status bar helpers work on an inflated layout.
        setContentView(getRes())
        if (isSetStatusBar()) {
            initStatusBar()
        }
        // Built before initView, so any hook may call showProgress; setLoadingString and
        // isShowLoadingCancelButton are read here once, and changing them later has no effect on
        // this dialog.
        loadingDialog = LoadingDialog(this, R.style.DialogRing, setLoadingString(), isShowLoadingCancelButton())
        // isRegisterEventBus is read again in onDestroy, so it has to return the same value both
        // times for the unregister to match the register.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this)
        }
        initView()
        initEvent()
        initData()
    }

    /**
     * fitWindow 为 true 时状态栏涂 getStatusColorRes 的颜色，内容在状态栏下方；
     * 为 false 时状态栏透明，内容从屏幕顶部开始，由页面自己让出状态栏高度。
     */
    private fun initStatusBar() {
        if (fitWindow()) {
            window.statusBarColor = ContextCompat.getColor(this, getStatusColorRes())
        } else {
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, getStatusColorRes()))
        }
        if (isLight()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }
    }

    open fun initView() {}

    open fun initEvent() {}

    open fun initData() {}

    /** 内容是否让出状态栏 */
    open fun fitWindow(): Boolean = true

    /** 状态栏颜色 */
    open fun getStatusColorRes(): Int = android.R.color.white

    /** 状态栏文字是否为深色 */
    open fun isLight(): Boolean = true

    /** 是否由基类设置状态栏，返回 false 时页面自己设置 */
    open fun isSetStatusBar(): Boolean = true

    /** 是否注册 EventBus */
    open fun isRegisterEventBus(): Boolean = false

    /** 加载框文字 */
    open fun setLoadingString(): String = "加载中..."

    /** 加载框是否带取消按钮 */
    open fun isShowLoadingCancelButton(): Boolean = false

    fun showProgress() {
        // isFinishing keeps the dialog from being shown on an Activity that is closing.
        if (!isFinishing && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    fun dismissProgress() {
        // The isInitialized check lets this run from onDestroy even when onCreate stopped before
        // the dialog was built.
        if (::loadingDialog.isInitialized && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay attached to a destroyed
        // window.
        dismissProgress()
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
