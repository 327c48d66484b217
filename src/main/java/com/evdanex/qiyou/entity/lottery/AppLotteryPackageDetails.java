/*
 * Pool data whose price is a string and whose apps are AppLotteryPackageApps.
 */
package com.evdanex.qiyou.entity.lottery;

import java.util.List;

/**
 * 奖池详情：名称、价格和里面的应用。
 */
public class AppLotteryPackageDetails {
    public String id;
    public String name;
    public String price; // 抽一次的价格
    public List<AppLotteryPackageApps> apps;
}
