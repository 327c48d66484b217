/*
 * Holds one ApiServer built by Retrofit against the host that UserMgr returns at construction
 * time, using HttpClient, Gson and RxJava2 adapters. instance() creates it lazily under a lock,
 * and reset() drops it so the next call rebuilds it with the current host.
 */
package com.evdanex.qiyou.http.retrofit

import com.evdanex.qiyou.http.HttpClient
import com.evdanex.qiyou.util.UserMgr
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 以 UserMgr 保存的接口地址创建 Retrofit，切换地址后 reset 重新创建
 */
class RetrofitUtil private constructor() {
    private val apiServer: ApiServer = Retrofit.Builder()
        .baseUrl(UserMgr.getHost())
        .client(HttpClient.build(false))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiServer::class.java)

    fun server(): ApiServer = apiServer

    companion object {
        @Volatile
        private var retrofitUtil: RetrofitUtil? = null

        @JvmStatic
        fun instance(): RetrofitUtil = retrofitUtil ?: synchronized(this) {
            retrofitUtil ?: RetrofitUtil().also { retrofitUtil = it }
        }

        /**
         * 接口地址变了，下次使用时重新创建
         */
        @JvmStatic
        fun reset() {
            // Callers that already hold the old ApiServer keep sending to the old host.
            retrofitUtil = null
        }
    }
}
