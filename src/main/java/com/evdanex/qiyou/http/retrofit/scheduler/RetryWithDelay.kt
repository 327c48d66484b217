/*
 * Retry policy for retryWhen: each upstream error waits retryDelayMillis and then resubscribes,
 * until the count passes maxRetries.
 */
package com.evdanex.qiyou.http.retrofit.scheduler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * 请求出错后隔 retryDelayMillis 重试，最多 maxRetries 次
 */
class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Long) :
    Function<Observable<Throwable>, ObservableSource<*>> {
    private var retryCount = 0

    override fun apply(attempts: Observable<Throwable>): ObservableSource<*> {
        // With maxRetries 2, errors one and two each start a timer whose tick resubscribes; the
        // third error is re-emitted and ends the stream.
        return attempts.flatMap { throwable ->
            if (++retryCount <= maxRetries) {
                Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(throwable)
            }
        }
    }
}
