/*
 * Holds flags like type and is_pay, and the integral price, as strings. Its createtime is a
 * String, not the long used by CaptureAuditInfo.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;

/**
 * 攻略。Serializable，打开攻略详情时放进 Intent。
 */
public class CaptureInfo implements Serializable {
    public String id;
    public String app_id; // 攻略所属应用id
    public String title;
    public String content; // html
    public String createtime;
    public User user; // 作者
    public BaseApp app; // 所属应用
    public String integral; // 查看需要的积分
    public String type; // 1>付费攻略
    public String is_pay; // 1>已支付
}
