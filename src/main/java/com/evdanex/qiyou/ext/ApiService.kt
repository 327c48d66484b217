package com.evdanex.qiyou.ext

import com.evdanex.qiyou.http.retrofit.ApiServer

/**
 * 接口对象，同 getApiService()（属性和函数在 JVM 上同名，故另放一个文件）
 */
val apiService: ApiServer
    get() = getApiService()
