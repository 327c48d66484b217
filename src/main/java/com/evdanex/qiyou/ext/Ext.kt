/*
 * Helpers that fetch the shared Retrofit service and pick a media item's usable file path.
 */
package com.evdanex.qiyou.ext

import com.luck.picture.lib.entity.LocalMedia
import com.evdanex.qiyou.http.retrofit.ApiServer
import com.evdanex.qiyou.http.retrofit.RetrofitUtil

/**
 * 获取接口对象
 */
fun getApiService(): ApiServer {
    return RetrofitUtil.instance().server()
}

/**
 * 获取实际使用得路径
 */
fun LocalMedia.getAvailablePath(): String {
    // A compressed path wins over a cropped path, which wins over the original path.
    return if (isCompressed) {
        compressPath
    } else if (isCut) {
        cutPath
    } else {
        path
    }
}
