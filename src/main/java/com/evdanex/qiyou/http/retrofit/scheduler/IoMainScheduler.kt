/*
 * Runs subscription and the request on the io scheduler and delivers results on the Android main
 * thread; apply it with compose before subscribing.
 */
package com.evdanex.qiyou.http.retrofit.scheduler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 在 io 线程请求，主线程回调
 */
class IoMainScheduler<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
