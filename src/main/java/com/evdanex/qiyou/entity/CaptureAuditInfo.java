/*
 * Holds createtime as a long, unlike CaptureInfo's String. integral and status are strings, so
 * checks against "0" or "1" compare text.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;

/**
 * 待审核的攻略。Serializable，打开审核详情时放进 Intent。
 */
public class CaptureAuditInfo implements Serializable {
    public String id;
    public String app_id;
    public String title;
    public String content; // html
    public long createtime; // 创建时间
    public User user; // 作者
    public BaseApp app;
    public String integral; // 查看需要的积分，"0" 免费
    public String status; // 0>审核中 1>通过 2>拒绝
    public String status_text; // 状态说明
}
