/*
 * Builds a fresh OkHttpClient on every call, with a 15 second connect timeout. Interceptors run in
 * the order added: the token one first, so AppResponseInterceptor sees the request with the token
 * header.
 */
package com.evdanex.qiyou.http;

import android.text.TextUtils;

import com.evdanex.qiyou.util.UserMgr;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp 客户端
 */
public class HttpClient {

    /**
     * @param isUpload 上传文件时读写超时更长
     */
    public static OkHttpClient build(boolean isUpload) {
        // Example: build(true) gives 120 seconds to read and to write, and build(false) gives 30.
        int timeout = isUpload ? 120 : 30;
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // 登录后每个请求都带上 token，服务器据此判断登录是否失效
                    String token = UserMgr.getToken();
                    Request request = chain.request();
                    if (TextUtils.isEmpty(token)) {
                        return chain.proceed(request);
                    }
                    return chain.proceed(request.newBuilder().header("token", token).build());
                })
                .addInterceptor(new AppResponseInterceptor())
                .build();
    }
}
