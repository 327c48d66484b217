/*
 * id names the package; amount and price are strings to be parsed.
 */
package com.evdanex.qiyou.entity.ai;

/**
 * 咖币充值套餐：付 price 元得 amount 咖币。
 */
public class KaCoinPackageInfo {
    public String id;
    public String amount;
    public String price;
}
