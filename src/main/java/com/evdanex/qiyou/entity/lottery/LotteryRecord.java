/*
 * createtime is a long here, while integral stays a string.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 抽奖记录。
 */
public class LotteryRecord {
    public String integral; // 获得的积分
    public long createtime; // 抽奖时间
}
