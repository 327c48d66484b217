/*
 * Both values are strings, including the points cost.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 抽奖设置。
 */
public class IntegralLotterySetting {
    public String exc_integral; // 兑换一次抽奖需要的积分
    public String rule_content; // 规则 html
}
