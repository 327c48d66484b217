/*
 * Getter-only holder for the url returned by an image upload.
 */
package com.evdanex.qiyou.entity;

/**
 * 上传图片的结果。
 */
public class UploadFile {
    private String url; // 图片地址

    public String getUrl() {
        return url;
    }
}
