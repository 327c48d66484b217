/*
 * Getter-only holder of two tier lists. A caller picks the list for the chosen channel, then a
 * MoneyPrice whose price and integral are both strings.
 */
package com.evdanex.qiyou.entity;

import java.util.List;

/**
 * 充值金额列表，微信和支付宝各一份。
 */
public class MoneyInfo {
    private List<MoneyPrice> wxpay;
    private List<MoneyPrice> alipay;

    public List<MoneyPrice> getWxpay() {
        return wxpay;
    }

    public List<MoneyPrice> getAlipay() {
        return alipay;
    }

    /**
     * 一档充值：付 price 元得 integral 积分。
     */
    public static class MoneyPrice {
        public String price;
        public String integral;
    }
}
