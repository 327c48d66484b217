/*
 * Hides the soft keyboard shown for a view's window; a null activity or a missing input service
 * makes it do nothing.
 */
package com.evdanex.qiyou.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 系统相关。
 */
object SysUtil {

    /** 收起 view 弹出的软键盘 */
    fun hide(activity: Activity?, view: View) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
