/*
 * Built through the constructor with one app for each side. Neither argument is checked for null.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 抽奖滚动列表的一行：左右两个应用。
 */
public class ApplicationLotteryPackageInfo {
    public AppLotteryPackageApps leftApp;
    public AppLotteryPackageApps rightApp;

    public ApplicationLotteryPackageInfo(AppLotteryPackageApps leftApp, AppLotteryPackageApps rightApp) {
        this.leftApp = leftApp;
        this.rightApp = rightApp;
    }
}
