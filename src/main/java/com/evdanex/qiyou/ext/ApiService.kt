package com.evdanex.qiyou.ext

import com.evdanex.qiyou.http.retrofit.ApiServer

/**
 * 接口对象，页面里直接写 apiService。单独一个文件：和 Ext.kt 的 getApiService() 编译后同名
 */
val apiService: ApiServer
    get() = getApiService()
