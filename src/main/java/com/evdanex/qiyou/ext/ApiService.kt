package com.evdanex.qiyou.ext

import com.evdanex.qiyou.http.retrofit.ApiServer

/**
 * 接口对象，属性写法（与 getApiService() 相同）
 */
val apiService: ApiServer
    get() = getApiService()
