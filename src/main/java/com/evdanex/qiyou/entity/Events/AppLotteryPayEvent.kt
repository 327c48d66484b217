package com.evdanex.qiyou.entity.Events

import com.evdanex.qiyou.entity.lottery.AppLotteryPackageApps

/**
 * 应用抽奖订单的支付结果；支付成功时带抽中的应用。
 */
class AppLotteryPayEvent(
    val orderId: String,
    val isSuccess: Boolean,
    val lotteryApps: List<AppLotteryPackageApps>? = null
)
