/*
 * Pairs order_id with its payment page url; both are plain strings.
 */
package com.evdanex.qiyou.entity;

/**
 * 支付订单：url 为支付页。
 */
public class OrderInfo {
    public String order_id;
    public String url;
}
