/*
 * Dialog built from dialog_loading that shows the given message. The cancel text appears only when
 * showCancel is true, and tapping it calls cancel(), so any OnCancelListener set on the dialog is
 * called.
 */
package com.evdanex.qiyou.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.evdanex.qiyou.R

/**
 * 加载框：转圈加一行文字，[showCancel] 为 true 时多一个“取消”按钮，点它等同于取消对话框（走 OnCancelListener）。
 */
class LoadingDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int,
    msg: String,
    showCancel: Boolean = false
) : Dialog(context, themeResId) {

    init {
        setContentView(R.layout.dialog_loading)
        findViewById<TextView>(R.id.tv_loading_msg)?.text = msg
        findViewById<TextView>(R.id.tv_loading_cancel)?.apply {
            visibility = if (showCancel) View.VISIBLE else View.GONE
            setOnClickListener { cancel() }
        }
    }
}
