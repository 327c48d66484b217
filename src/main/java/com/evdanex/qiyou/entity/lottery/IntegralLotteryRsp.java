/*
 * lottery_count is a string; prizes and setting come in the same response object.
 */
package com.evdanex.qiyou.entity.lottery;

import java.util.List;

/**
 * 转盘数据：剩余次数、奖品和设置。
 */
public class IntegralLotteryRsp {
    public String lottery_count; // 剩余抽奖次数
    public List<IntegralLotteryPrize> prizes;
    public IntegralLotterySetting setting;
}
