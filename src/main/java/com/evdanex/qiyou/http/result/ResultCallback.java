/*
 * Parses an OkHttp reply into ResultEntity<T>, with T taken from the subclass, and posts the
 * outcome to the main thread. Transport errors go to onFailure with code 1000. Replies that parse
 * go to onSuccess or to onFailure(msg, code).
 */
package com.evdanex.qiyou.http.result;

import android.os.Handler;
import android.os.Looper;

import com.evdanex.qiyou.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 回调：把返回解析成 ResultEntity&lt;T&gt;，在主线程回调。code 为 0 且有 data 时成功
 */
public abstract class ResultCallback<T> implements Callback {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract void onSuccess(ResultEntity<T> result);

    protected void onFailure(String msg, int code) {
        LogUtil.e("code:" + code + " msg:" + msg);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mainHandler.post(() -> onFailure(e.getMessage(), 1000));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // An absent body becomes an empty string, which Gson turns into null, so the HTTP status
        // line and code are reported instead.
        String json = body == null ? "" : body.string();
        ResultEntity<T> result = null;
        try {
            // For new ResultCallback<User>() {} this yields User. A subclass whose direct
            // superclass is not parameterized throws here, and that is caught below.
            Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            result = new Gson().fromJson(json, TypeToken.getParameterized(ResultEntity.class, dataType).getType());
        } catch (Exception e) {
            LogUtil.e("parse: " + e.getMessage());
        }
        final ResultEntity<T> r = result;
        // Both conditions are needed: {"code":0,"msg":"ok"} with no data goes to onFailure("ok",
        // 0).
        if (r != null && r.getCode() == 0 && r.getData() != null) {
            mainHandler.post(() -> onSuccess(r));
        } else if (r != null) {
            mainHandler.post(() -> onFailure(r.getMsg(), r.getCode()));
        } else {
            mainHandler.post(() -> onFailure(response.message(), response.code()));
        }
    }
}
