/*
 * Receives upload progress as an integer percentage.
 */
package com.evdanex.qiyou.http;

/**
 * 上传进度（百分比）
 */
public interface ProgressListener {
    void onProgress(int progress);
}
