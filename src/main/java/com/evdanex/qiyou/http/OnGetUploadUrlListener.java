/*
 * Receives the upload address on success, or an error code and message.
 */
package com.evdanex.qiyou.http;

/**
 * 获取上传地址的结果
 */
public interface OnGetUploadUrlListener {
    void onSuccess(String uploadUrl);

    void onError(String code, String msg);
}
