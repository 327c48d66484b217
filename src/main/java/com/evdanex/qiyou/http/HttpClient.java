package com.evdanex.qiyou.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp 客户端
 */
public class HttpClient {

    /**
     * @param isUpload 上传文件时读写超时更长
     */
    public static OkHttpClient build(boolean isUpload) {
        int timeout = isUpload ? 120 : 30;
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }
}
