/*
 * Holds only the list of apps, without pool name or price.
 */
package com.evdanex.qiyou.entity.lottery;

import java.util.List;

/**
 * 宝箱里抽中的应用。
 */
public class AppLotteryPackageDetails2 {
    public List<AppLotteryPackageApps> apps;
}
