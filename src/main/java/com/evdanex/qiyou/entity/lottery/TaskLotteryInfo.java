/*
 * All three fields are strings, including the status and type codes.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 获取抽奖次数的任务。status 1>今日已完成，type 1>分享到QQ。
 */
public class TaskLotteryInfo {
    public String name;
    public String status;
    public String type;
}
