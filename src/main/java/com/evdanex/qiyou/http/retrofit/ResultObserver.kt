/*
 * Adapts RxJava's Observer to the ResultEntity wrapper. A result with code 0 and non-null data
 * goes to success. Any other result, and any thrown error, goes to error, which logs it and may
 * show a toast.
 */
package com.evdanex.qiyou.http.retrofit

import com.evdanex.qiyou.http.result.ResultEntity
import com.evdanex.qiyou.util.LogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *
 * @param isAutoTips 是否自动显示接口状态提示 true为自动提示 false为手动提示
 */
abstract class ResultObserver<T>(private val isAutoTips: Boolean = true) :
    Observer<ResultEntity<T>> {
    protected abstract fun success(t: T)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(resultEntity: ResultEntity<T>) {
        val data = resultEntity.data
        // A code of 0 with null data still counts as an error.
        if (resultEntity.code == 0 && data != null) {
            success(data)
        } else {
            error(resultEntity.msg, resultEntity.code)
        }
    }

    protected open fun error(msg: String, code: Int) {
        LogUtil.e("code:$code msg:$msg")
        var message = msg
        // Host-resolution and connection failures are shown as a generic network-error message.
        if (message.contains("Unable to resolve host") || message.contains("Failed to connect to")) {
            message = "网络异常，请稍后重试"
        }
        // Code 102 is never toasted, matching the login-expired code that the interceptor handles.
        if (code != 102 && isAutoTips) {
            ToastUtil.show(message)
        }
    }

    override fun onError(e: Throwable) {
        // Thrown errors use code 1000, with an empty message when the exception has none.
        error(e.message ?: "", 1000)
    }

    override fun onComplete() {
    }
}
