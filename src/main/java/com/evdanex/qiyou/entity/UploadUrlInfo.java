/*
 * Wraps the single upload address string sent to the client, with a plain getter and setter.
 */
package com.evdanex.qiyou.entity;

public class UploadUrlInfo {
    /**
     * 上传地址
     */
    private String upload_url;

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }
}
