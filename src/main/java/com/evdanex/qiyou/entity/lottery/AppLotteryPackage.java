/*
 * Holds only the pool id.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 应用抽奖的奖池。
 */
public class AppLotteryPackage {
    public String id;
}
