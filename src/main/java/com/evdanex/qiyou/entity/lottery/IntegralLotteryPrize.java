/*
 * integral is a string, so the "0" check is a text comparison.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 转盘上的奖品，integral 为 "0" 时是未中奖格。
 */
public class IntegralLotteryPrize {
    public String id;
    public String image;
    public String title;
    public String integral; // 奖励积分
}
