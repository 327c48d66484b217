/*
 * Carries app, topic and url side by side; a reader picks one by the string type.
 */
package com.evdanex.qiyou.entity;

/**
 * 首页大图。type 0>应用 app，1>专题 topic，2>网页 url。
 */
public class GameBigPicture {
    public String type;
    public BaseApp app;
    public Special topic;
    public String url;
    public String title;
    public String pic; // 大图
}
