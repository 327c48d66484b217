/*
 * Like BaseApp but with a cover picture and labels. It is not Serializable, so it does not travel
 * in an Intent as is.
 */
package com.evdanex.qiyou.entity;

import java.util.List;

/**
 * 首页游戏列表的一项。
 */
public class HomeGame {
    public String id;
    public String icon;
    public String name;
    public String introduction; // 描述
    public String size;
    public String pic; // 封面图
    public List<Label> labels; // 标签
}
