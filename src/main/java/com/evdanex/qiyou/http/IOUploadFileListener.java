/*
 * Reports a chunked upload's file id on success, its error, or progress.
 */
package com.evdanex.qiyou.http;

/**
 * 大文件分块上传结果
 */
public interface IOUploadFileListener {
    void successResult(String fileId);

    void errorResult(String errorType, String message);

    void progress(int progress);
}
