/*
 * Three wheel states, kept as a plain Java enum with no fields.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 转盘状态：停止、抽奖中、立即停止（请求失败）。
 */
public enum IntegralLotteryStatus {
    Stop,
    InLottery,
    StopNow
}
