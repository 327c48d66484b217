/*
 * The replies list holds this same type, so one class serves for comments and their replies.
 * reply_count is kept separately from the list and is a string.
 */
package com.evdanex.qiyou.entity.ai;

import java.io.Serializable;
import java.util.List;

/**
 * 讨论区的评论，带它的回复。Serializable，打开评论详情时放进 Intent。
 */
public class AiChatDiscussionAreaComment implements Serializable {
    public String id;
    public String uid; // 评论人uid
    public AiChatDiscussionAreaCommentUser user; // 评论人
    public String content;
    public String createtime;
    public String phone_type; // 手机型号
    public String reply_count; // 回复数
    public List<AiChatDiscussionAreaComment> replies; // 回复

    /**
     * 评论人。
     */
    public static class AiChatDiscussionAreaCommentUser implements Serializable {
        public String uid;
        public String name;
        public String head;
        public String sign;
        public String is_member; // 是否会员 1>是
    }
}
