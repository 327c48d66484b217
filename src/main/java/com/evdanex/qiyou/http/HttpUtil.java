/*
 * Holds one lazily created instance whose client adds body logging on top of the upload client
 * from HttpClient. Because the logger is added last, it runs after the token and response
 * interceptors.
 */
package com.evdanex.qiyou.http;

import com.evdanex.qiyou.entity.UploadFile;
import com.evdanex.qiyou.http.result.ResultCallback;
import com.evdanex.qiyou.util.LogUtil;
import com.evdanex.qiyou.util.UserMgr;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 图片上传：multipart 表单（uid、file）发到接口地址下的 api/upload/image，返回图片地址。
 * 请求连同请求体记入日志，请求体因此先完整写一遍（ProgressRequestBody 不为这一遍回调），发送时回调进度
 */
public class HttpUtil {
    private static HttpUtil instance;
    /**
     * newBuilder keeps the timeouts and both interceptors of HttpClient.build(true), and the new
     * client shares that client's connection pool.
     */
    private final OkHttpClient client = HttpClient.build(true).newBuilder()
            .addInterceptor(new HttpLoggingInterceptor(LogUtil::e).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build();

    public static HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void upload(File file, String uid, ResultCallback<UploadFile> callback) {
        RequestBody fileBody = new ProgressRequestBody(RequestBody.create(file, MediaType.parse("image/*")),
                progress -> LogUtil.e("上传图片 " + file.getName() + " " + progress + "%"), file);
        // FORM sends multipart/form-data; uid goes as a plain text part, and the file part carries
        // the file name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", uid)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // The host comes from UserMgr at call time rather than API.DOMAIN, so the URL follows
        // whatever host is stored there. enqueue runs the call asynchronously and passes the
        // outcome to callback.
        client.newCall(new Request.Builder().url(UserMgr.getHost() + "api/upload/image").post(body).build())
                .enqueue(callback);
    }
}
