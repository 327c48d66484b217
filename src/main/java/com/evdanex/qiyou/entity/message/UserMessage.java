/*
 * Carries the new reply and the text of the comment it answers side by side. The replier is a full
 * User in fuser.
 */
package com.evdanex.qiyou.entity.message;

import com.evdanex.qiyou.entity.User;

/**
 * 用户消息：别人回复了我的评论。type 5>游戏评论 6>动态评论。
 */
public class UserMessage {
    public String uid;
    public String type;
    public String value_id; // 游戏id或动态id
    public String master_comment_id; // 被回复的评论id
    public String content; // 回复内容
    public String master_content; // 被回复的评论内容
    public String createtime_f; // 格式化的时间
    public User fuser; // 回复人
}
