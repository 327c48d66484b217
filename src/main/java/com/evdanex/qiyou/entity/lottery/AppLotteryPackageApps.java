/*
 * An app's id and name, shared by pool details, draw results and pay status.
 */
package com.evdanex.qiyou.entity.lottery;

/**
 * 奖池里的应用。
 */
public class AppLotteryPackageApps {
    public String id;
    public String name;
}
