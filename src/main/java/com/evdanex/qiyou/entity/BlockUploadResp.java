/*
 * Read-only holder with a getter for file_path and no setter.
 */
package com.evdanex.qiyou.entity;

/**
 * 分块上传一块的结果，最后一块带文件地址。
 */
public class BlockUploadResp {
    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
