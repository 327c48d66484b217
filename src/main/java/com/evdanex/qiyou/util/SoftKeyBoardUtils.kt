/*
 * Hides the soft keyboard for each given view's window and clears each view's focus; a missing
 * input service makes it return at once.
 */
package com.evdanex.qiyou.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘。
 */
object SoftKeyBoardUtils {

    /** 收起软键盘并让这些输入框失去焦点 */
    fun hideSoftKeyboard(activity: Activity, views: List<View>) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (view in views) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            // clearFocus runs for every view, whether or not the hide call found a keyboard to
            // close.
            view.clearFocus()
        }
    }
}
