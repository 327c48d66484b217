/*
 * is_read is an int, where most other flags in these classes are strings.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;

/**
 * 动态（活动）。Serializable，打开动态详情时放进 Intent。
 */
public class Shaky implements Serializable {
    public String id;
    public String name; // 标题
    public String pic; // 图片
    public String createtime;
    public int is_read; // 0>未读 1>已读
}
