/*
 * Observer for replies not wrapped in ResultEntity: each emitted value goes to onSucceed, and any
 * error goes to onFailed, which only logs unless overridden. Subscription and completion do
 * nothing.
 */
package com.evdanex.qiyou.http.retrofit

import com.evdanex.qiyou.util.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 不经 ResultEntity 的普通结果
 */
abstract class SimpleObserver<T : Any> : Observer<T> {
    protected abstract fun onSucceed(t: T)

    protected open fun onFailed(e: Throwable?) {
        LogUtil.e("onFailed: ${e?.message}")
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        onSucceed(t)
    }

    override fun onError(e: Throwable) {
        onFailed(e)
    }

    override fun onComplete() {
    }
}
