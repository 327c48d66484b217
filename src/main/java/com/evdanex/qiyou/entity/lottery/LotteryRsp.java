/*
 * Holds only the id of the drawn prize, as a string.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 抽奖结果：抽中的奖品id。
 */
public class LotteryRsp {
    public String prize_id;
}
