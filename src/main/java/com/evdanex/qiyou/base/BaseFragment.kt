/*
 * Gives Fragments a lazily built loading dialog and a bag of Rx subscriptions. The dialog belongs
 * to the view and is dismissed in onDestroyView. Subscriptions added through addObserver live
 * until onDestroy, so they survive the view being recreated.
 */
package com.evdanex.qiyou.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evdanex.qiyou.R
import com.evdanex.qiyou.widget.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Fragment 基类：加载 getRes() 布局，视图创建后依次执行 initView、initData。
 */
abstract class BaseFragment : Fragment() {

    /** onAttach 时的 Context */
    lateinit var mContext: Context

    private var loadingDialog: LoadingDialog? = null

    /** addObserver 收集的订阅，onDestroy 时取消 */
    private val compositeDisposable = CompositeDisposable()

    /** 布局 id */
    abstract fun getRes(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(getRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}

    fun showProgress() {
        if (!isAdded) return
        // Created on first use with mContext and reused after that; the isAdded check above keeps
        // this from running before onAttach has set mContext.
        val dialog = loadingDialog ?: LoadingDialog(mContext, R.style.DialogRing, "加载中...").also { loadingDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismissProgress() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /** 订阅随页面销毁取消 */
    fun addObserver(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onDestroyView() {
        dismissProgress()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // clear disposes every subscription but keeps the container usable, unlike dispose.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
