/*
 * Nests replies and the commenting User. Being Serializable, everything it holds must be
 * Serializable too, and User, Reply and BaseApp are.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评论（游戏评论、动态评论、攻略评论），带它的回复。Serializable，打开评论详情时放进 Intent。
 */
public class Comment implements Serializable {
    public String id;
    public String uid; // 评论人uid
    public User user; // 评论人
    public String content;
    public String createtime;
    public String phone_type; // 手机型号
    public String score; // 游戏评分
    public BaseApp app; // 评论的游戏
    public List<Reply> replys; // 回复
}
