/*
 * The counts are strings, so done-versus-total checks need parsing, while is_complete is already
 * an int.
 */
package com.evdanex.qiyou.entity;

/**
 * 每日任务。type 4>上传 5>签到 6>邀请 8>看视频 9>分享，其他>下载。
 */
public class TaskDailyInfo {
    public String name;
    public String type;
    public String integral; // 奖励积分
    public String complete_count; // 已完成次数
    public String task_count; // 总次数
    public int is_complete; // 1>今日已完成
}
