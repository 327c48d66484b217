/*
 * Winner name and points, both held as strings.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 中奖用户。
 */
public class IntegralLotteryUser {
    public String uname;
    public String integral; // 获得的积分
}
