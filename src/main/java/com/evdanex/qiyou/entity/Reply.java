/*
 * Carries both the replying User and a separate reply_name string. It is Serializable so it can
 * travel inside Comment.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;

/**
 * 评论的回复。
 */
public class Reply implements Serializable {
    public User user; // 回复人
    public String reply_name; // 回复人昵称
    public String content;
    public String createtime;
    public String phone_type;
}
