/*
 * open_time is kept as a raw string, not a parsed time.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 买到的宝箱，open_time 为空时未开启。
 */
public class ApplicationLotteryRecord {
    public String id;
    public String open_time; // 开启时间
}
