/*
 * Shows short toasts with the application context, moving the call to the main thread when needed.
 */
package com.evdanex.qiyou.util.dialog

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.evdanex.qiyou.QiYouApp

/**
 * 吐司，用应用的 Context 显示；可在任意线程调用，空文字不显示。
 */
object ToastUtil {

    /**
     * Bound to the main looper, so toasts posted from other threads are shown on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(QiYouApp.getInstance(), msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(QiYouApp.getInstance(), msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
