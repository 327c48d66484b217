/*
 * app_id stays separate from id because the two name different records.
 */
package com.evdanex.qiyou.entity;

/**
 * 我上传的应用。
 */
public class UploadAppInfo {
    public String id; // 上传记录id
    public String app_id; // 审核通过后的应用id
    public String icon;
    public String name;
    public String size;
    public String check_reason; // 驳回说明
}
