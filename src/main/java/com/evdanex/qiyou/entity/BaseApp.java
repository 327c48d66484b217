/*
 * Holder with public string fields only, so size and score must be parsed by any caller that
 * computes with them.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;

/**
 * 列表里的一个应用（游戏）。Serializable，选中的应用放进 Intent 返回。
 */
public class BaseApp implements Serializable {
    public String id;
    public String icon;
    public String name;
    public String size; // 大小，例如 "35M"
    public String score; // 评分
    public String introduction; // 简介
    public String look_id; // 浏览记录id，删除浏览记录时用
}
