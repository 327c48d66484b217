/*
 * status is a string and apps a list of AppLotteryPackageApps.
 */
package com.evdanex.qiyou.entity.lottery;

import java.util.List;

/**
 * 订单支付状态，status 1>已支付，apps 为抽中的应用。
 */
public class PayStatusInfo {
    public String status;
    public List<AppLotteryPackageApps> apps;
}
