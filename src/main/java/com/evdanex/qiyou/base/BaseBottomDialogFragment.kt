/*
 * Provides a base for dialogs anchored to the bottom of the screen. Subclasses supply a layout id
 * plus initView and initData, which run in that order once the view exists. Before inflation the
 * window is made title-less with a transparent background. On every start it is then stretched to
 * full screen width, pinned to the bottom and given an animation style. A loading dialog is
 * created on attach, can be shown or hidden by subclasses, and is dismissed when the view is
 * destroyed.
 */
package com.evdanex.qiyou.base

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.evdanex.qiyou.R
import com.evdanex.qiyou.widget.LoadingDialog

abstract class BaseBottomDialogFragment : DialogFragment() {

    /**
     * layoutId
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * Null until onAttach runs, so the show and dismiss helpers check for null and use isShowing
     * to avoid showing twice or dismissing a hidden dialog.
     */
    protected var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window feature is requested before the layout is inflated, so the request comes
        // ahead of the dialog's content being set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initData, so data loading can rely on views that initView has
        // already prepared.
        initView()
        initData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadingDialog = LoadingDialog(context, R.style.DialogRing, "加载中...")
    }

    protected open fun showProgress() {
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    protected open fun dismissProgress() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        // Styling happens in onStart because the dialog window exists by then, and it is reapplied
        // each time the dialog starts.
        initDialogStyle()
    }

    protected open fun initDialogStyle() {
        dialog?.window?.let { window ->
            context?.let {
                // Sets the width to the full screen width in pixels and lets the height wrap the
                // content. This is skipped when the fragment has no context.
                window.setLayout(getScreenWidth(it), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.AnimBottom)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any loading dialog still visible so it does not outlive the fragment's view.
        dismissProgress()
    }

    /**
     * 获取屏幕的metrics
     *
     * @param context 上下文
     * @return DisplayMetrics
     */
    fun getScreenDisplayMetrics(context: Context): DisplayMetrics {
        // If the window service or display is unavailable, the metrics are never filled and keep
        // their default values, so the width comes back as 0.
        DisplayMetrics().run {
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getMetrics(
                this
            )
            return this
        }
    }

    /**
     * 获取屏幕的宽
     *
     * @param context 上下文
     * @return 屏幕的宽
     */
    fun getScreenWidth(context: Context): Int {
        return getScreenDisplayMetrics(context).widthPixels
    }
}
