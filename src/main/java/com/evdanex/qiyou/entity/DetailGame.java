/*
 * Not Serializable, unlike BaseApp, so it cannot go in an Intent as is; labels reuse the Label
 * type.
 */
package com.evdanex.qiyou.entity;

import java.util.List;

/**
 * 游戏详情。
 */
public class DetailGame {
    public String id;
    public String name;
    public String icon;
    public String size; // 字节数
    public String score;
    public String introduction;
    public String down_url; // 下载地址，.apk 或 .zip
    public String package_name;
    public String version;
    public List<Label> labels;
}
